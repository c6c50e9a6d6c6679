-- Stand-in server data for the houses and owners screens: each house's family members, the
-- date each house's fee item falls due, and the pictures and files kept for a house (attach
-- rows of lx '2', whose bytes lie in stored_file). Tenants, parking, recharges, deposits,
-- temporary fees, repairs and complaints are the other modules' tables.
CREATE TABLE fh_member(id INT AUTO_INCREMENT PRIMARY KEY, fh VARCHAR, xm VARCHAR, gx VARCHAR, dh VARCHAR);
CREATE TABLE fee_due(fh VARCHAR, fyxm INT, dqrq DATE);

INSERT INTO fh_member(fh, xm, gx, dh) VALUES ('A1-1-101','刘芳','妻子','13800001012'), ('A1-1-101','张小明','儿子',''),
 ('A1-1-102','周斌','丈夫','13800001022'), ('B1-1-102','孙强','父亲','13800001072');

-- due dates lie relative to the day the server starts, so that "due within ts days" keeps its meaning
INSERT INTO fee_due VALUES ('A1-1-101',1,DATEADD('DAY',10,CURRENT_DATE)), ('A1-1-102',1,DATEADD('DAY',-5,CURRENT_DATE)),
 ('A1-1-201',1,DATEADD('DAY',45,CURRENT_DATE)), ('A1-2-101',1,DATEADD('DAY',90,CURRENT_DATE)),
 ('A2-1-101',1,DATEADD('DAY',20,CURRENT_DATE)), ('A2-1-101',5,DATEADD('DAY',3,CURRENT_DATE)),
 ('B1-1-101',1,DATEADD('DAY',-31,CURRENT_DATE)), ('B1-1-102',1,DATEADD('DAY',200,CURRENT_DATE));

INSERT INTO attach(lx, pid, dh, bh, name, type) VALUES ('2', 0, 'A1-1-101', 'A1-1-101', '户型图', 'png'),
 ('2', 0, 'A1-1-101', 'A1-1-101', '购房合同', 'pdf'), ('2', 0, 'B1-1-102', 'B1-1-102', '户型图', 'png');
INSERT INTO stored_file SELECT '/' || path, X'89504e470d0a1a0a0000000d4948445200000008000000060802000000716748ac000000114944415478da63e8cd4bc68a1806520200437341a1e0e255b90000000049454e44ae426082'
 FROM attach WHERE lx='2' AND type='png';
