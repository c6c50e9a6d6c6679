-- Stand-in server data for the houses and owners screens: the regions (C区 is planned and has
-- no houses yet), each house's other records (tenants, family members, deposits, recharges,
-- temporary fees, ancillary property) and the date each house's fee item falls due.
CREATE TABLE fh_region(qy VARCHAR PRIMARY KEY, px INT);
CREATE TABLE fh_record(id INT AUTO_INCREMENT PRIMARY KEY, fh VARCHAR, kind VARCHAR, mc VARCHAR, rq VARCHAR,
  je DECIMAL(10,2), dh VARCHAR, bz VARCHAR);
CREATE TABLE fee_due(fh VARCHAR, fyxm INT, dqrq DATE);

INSERT INTO fh_region VALUES ('A区',1), ('B区',2), ('C区',3);

INSERT INTO fh_record(fh, kind, mc, rq, je, dh, bz) VALUES
 ('A1-1-101','租户','周杰','2026-03-01 至 2027-02-28',NULL,'13900000001','次卧合租'),
 ('A1-1-101','家庭成员','刘芳','',NULL,'13800001012','妻子'),
 ('A1-1-101','家庭成员','张小明','',NULL,'','儿子'),
 ('A1-1-101','押金','装修押金','2020-05-01',500.00,'','竣工验收后退还'),
 ('A1-1-101','充值','微信充值','2026-09-01',100.00,'','admin'),
 ('A1-1-101','充值','现金充值','2026-11-20',20.00,'','clerk'),
 ('A1-1-101','临时费','装修垃圾清运','2020-06-10',200.00,'','收据 LS0001'),
 ('A1-1-101','附属物业','车位 P-015','',12.50,'','地下一层'),
 ('A1-1-102','押金','装修押金','2021-03-15',500.00,'',''),
 ('A1-2-101','押金','装修押金','2022-01-10',1000.00,'',''),
 ('A2-1-101','租户','吴敏','2025-01-01 至 2027-12-31',NULL,'13900000002','商铺整租'),
 ('A2-1-101','押金','商铺押金','2018-06-01',2000.00,'',''),
 ('A2-1-101','充值','银行卡充值','2026-10-15',300.00,'','admin'),
 ('A2-1-101','附属物业','储藏室 S-03','',8.00,'',''),
 ('B1-1-102','押金','装修押金','2024-08-18',500.00,'',''),
 ('B1-1-102','充值','现金充值','2026-12-01',80.00,'','clerk');

-- due dates lie relative to today, so that "due within ts days" keeps its meaning
INSERT INTO fee_due VALUES ('A1-1-101',1,DATEADD('DAY',10,CURRENT_DATE)), ('A1-1-102',1,DATEADD('DAY',-5,CURRENT_DATE)),
 ('A1-1-201',1,DATEADD('DAY',45,CURRENT_DATE)), ('A1-2-101',1,DATEADD('DAY',90,CURRENT_DATE)),
 ('A2-1-101',1,DATEADD('DAY',20,CURRENT_DATE)), ('A2-1-101',5,DATEADD('DAY',3,CURRENT_DATE)),
 ('B1-1-101',1,DATEADD('DAY',-31,CURRENT_DATE)), ('B1-1-102',1,DATEADD('DAY',200,CURRENT_DATE));
