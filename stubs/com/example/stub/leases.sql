-- Stand-in server data for leases, inspections (with their photos), visitors, approvals and notices.
-- Houses and staff are the shared house and users tables.
CREATE TABLE lease(id INT AUTO_INCREMENT PRIMARY KEY, dh VARCHAR, fh VARCHAR, zh VARCHAR, sj VARCHAR,
  qzrq DATE, dqrq DATE, zj DECIMAL(10,2), yj DECIMAL(10,2), bz VARCHAR);
CREATE TABLE inspection(id INT AUTO_INCREMENT PRIMARY KEY, wz VARCHAR, yg VARCHAR, sj TIMESTAMP, zt VARCHAR,
  nr VARCHAR, photos VARCHAR DEFAULT '');
CREATE TABLE visitor(id INT AUTO_INCREMENT PRIMARY KEY, xm VARCHAR, sfz VARCHAR, dh VARCHAR, fh VARCHAR, sy VARCHAR,
  lfsj TIMESTAMP, lksj TIMESTAMP);
CREATE TABLE spd_type(id INT PRIMARY KEY, name VARCHAR);
CREATE SEQUENCE spd_seq START WITH 1000;
CREATE TABLE approval(dh VARCHAR PRIMARY KEY, lx VARCHAR, sqr VARCHAR, sqyy VARCHAR, rq DATE, zt VARCHAR,
  spr VARCHAR, spyj VARCHAR, sprq DATE);
CREATE TABLE notice(id INT AUTO_INCREMENT PRIMARY KEY, usr VARCHAR, bt VARCHAR, nr VARCHAR, fsr VARCHAR, rq DATE);

INSERT INTO lease(dh, fh, zh, sj, qzrq, dqrq, zj, yj, bz) VALUES
 ('ZL2026001','A1-1-201','周敏','13900000011',DATE '2026-03-01',DATE '2027-02-28',2200.00,4400.00,'押二付一，每月5日前交租'),
 ('ZL2025002','A2-1-101','吴刚','13900000012',DATE '2025-07-01',DATE '2027-06-30',5800.00,11600.00,'商铺，含车位C-01'),
 ('ZL2025003','B1-1-101','郑洁','13900000013',DATE '2025-01-01',DATE '2025-12-31',2000.00,2000.00,'已到期退租'),
 ('ZL2024004','A1-2-101','A&B咖啡','13900000014',DATE '2024-01-01',DATE '2024-12-31',3000.00,6000.00,'临街铺面，已到期退租');

-- inspections and visitors are dated from the day the server starts
INSERT INTO inspection(wz, yg, sj, zt, nr, photos) VALUES
 ('A区1栋大堂','admin',CAST(CURRENT_DATE AS TIMESTAMP) + INTERVAL '9' HOUR,'登记','大堂灯具两盏不亮',
  'upload/xj/xj1a.png|upload/xj/xj1b.png|upload/xj/xj1c.png'),
 ('B区地下车库','clerk',CAST(CURRENT_DATE AS TIMESTAMP) + INTERVAL '10' HOUR,'解决','排水沟堵塞，已疏通','upload/xj/xj2a.png'),
 ('A区2栋商铺外','admin',CAST(CURRENT_DATE AS TIMESTAMP) + INTERVAL '14' HOUR,'处理中','消防通道堆放杂物',''),
 ('小区南门','clerk',CAST(CURRENT_DATE AS TIMESTAMP) - INTERVAL '16' DAY + INTERVAL '510' MINUTE,'解决','门禁刷卡失灵，已修复','');
INSERT INTO stored_file VALUES ('/upload/xj/xj1a.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da63f03ffc1d2b62185a1200bab68241b50b689d0000000049454e44ae426082'),
 ('/upload/xj/xj1b.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da635877b5112b62185a120072f681011689e58b0000000049454e44ae426082'),
 ('/upload/xj/xj1c.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da63f8bfdd172b62185a12007b3680c1b749efee0000000049454e44ae426082'),
 ('/upload/xj/xj2a.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da63d89571022b62185a1200da097a81133ebf9f0000000049454e44ae426082');

INSERT INTO visitor(xm, sfz, dh, fh, sy, lfsj, lksj) VALUES
 ('马超','330102199001011234','13700000021','A1-1-101','探亲',CAST(CURRENT_DATE AS TIMESTAMP) + INTERVAL '9' HOUR,
  CAST(CURRENT_DATE AS TIMESTAMP) + INTERVAL '11' HOUR),
 ('钱多','','13700000022','B1-1-102','送快递',CAST(CURRENT_DATE AS TIMESTAMP) + INTERVAL '15' HOUR,NULL),
 ('林峰','330106198805053456','13700000023','A2-1-101','装修',CAST(CURRENT_DATE AS TIMESTAMP) - INTERVAL '7' DAY + INTERVAL '8' HOUR,
  CAST(CURRENT_DATE AS TIMESTAMP) - INTERVAL '7' DAY + INTERVAL '17' HOUR);

INSERT INTO spd_type VALUES (1,'请假'), (2,'报销'), (3,'采购'), (4,'用车');
INSERT INTO approval VALUES
 ('SP0001','请假','clerk','家中有事请假一天',DATE '2026-12-01','已审批','admin','同意',DATE '2026-12-01'),
 ('SP0002','报销','clerk','购买清洁用品 320 元',DATE '2026-12-03','未审批',NULL,NULL,NULL),
 ('SP0003','采购','admin','更换大堂灯具 6 套',DATE '2026-12-05','未审批',NULL,NULL,NULL),
 ('SP0004','用车','clerk','去供电局办理电表业务',DATE '2026-12-08','已审批','admin','同意，用后登记里程',DATE '2026-12-08'),
 ('SP0005','请假','clerk','年休假两天',DATE '2026-12-11','未审批',NULL,NULL,NULL),
 ('SP0006','报销','admin','电梯年检费 1800 元',DATE '2026-12-14','未审批',NULL,NULL,NULL),
 ('SP0007','采购','clerk','购买消防器材',DATE '2026-12-16','未审批',NULL,NULL,NULL),
 ('SP0008','用车','admin','接送维修人员',DATE '2026-11-20','已审批','admin','同意',DATE '2026-11-20');

INSERT INTO notice(usr, bt, nr, fsr, rq) VALUES
 ('admin','审批提醒','有 5 张审批单等待审批，请及时处理。','系统',DATE '2026-12-16'),
 ('admin','停水通知','12月20日 9:00-15:00 A区停水检修，请提前通知业主。','物业办公室',DATE '2026-12-15'),
 ('clerk','收费提醒','B区1栋101 本月物业费未交，请跟进。','admin',DATE '2026-12-14');
