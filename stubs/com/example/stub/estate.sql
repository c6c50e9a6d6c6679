-- Stand-in server data shared by every module: houses with their owners, fee items,
-- charges (what each house owes per fee item and month, and what was paid) and receipts.
CREATE TABLE house(fh VARCHAR PRIMARY KEY, qy VARCHAR, lh VARCHAR, dy VARCHAR, lc VARCHAR, cx VARCHAR,
  fylx VARCHAR, xm VARCHAR, dh VARCHAR, sj VARCHAR, mj DECIMAL(10,2), czye DECIMAL(10,2), yj DECIMAL(10,2),
  rzrq DATE, cwbh VARCHAR, dz VARCHAR, bz VARCHAR);
CREATE TABLE fee_item(id INT PRIMARY KEY, name VARCHAR, kind VARCHAR, dj DECIMAL(10,2), unit VARCHAR);
CREATE TABLE receipt(dh VARCHAR PRIMARY KEY, fh VARCHAR, rq DATE, je DECIMAL(10,2), fs VARCHAR, czy VARCHAR);
CREATE TABLE charge(id INT AUTO_INCREMENT PRIMARY KEY, fh VARCHAR, fyxm INT, ny VARCHAR, ysje DECIMAL(10,2),
  ssje DECIMAL(10,2) DEFAULT 0, dh VARCHAR, bz VARCHAR);

INSERT INTO house VALUES
 ('A1-1-101','A区','1栋','1单元','1','南','住宅','张伟','0571-8801001','13800000001',89.50,120.00,500.00,DATE '2020-05-01','','A区1栋1单元101',''),
 ('A1-1-102','A区','1栋','1单元','1','北','住宅','李娜','0571-8801002','13800000002',76.00,0.00,500.00,DATE '2021-03-15','','A区1栋1单元102',''),
 ('A1-1-201','A区','1栋','1单元','2','南','住宅','王强','','13800000003',89.50,50.00,0.00,DATE '2019-09-20','','A区1栋1单元201',''),
 ('A1-2-101','A区','1栋','2单元','1','南','住宅','刘洋','0571-8801004','',102.30,0.00,1000.00,DATE '2022-01-10','','A区1栋2单元101','临街'),
 ('A2-1-101','A区','2栋','1单元','1','东','商铺','陈静','0571-8801005','13800000005',120.00,300.00,2000.00,DATE '2018-06-01','C-01','A区2栋1单元101',''),
 ('B1-1-101','B区','1栋','1单元','1','南','住宅','赵磊','','13800000006',95.00,0.00,0.00,DATE '2023-02-01','','B区1栋1单元101',''),
 ('B1-1-102','B区','1栋','1单元','1','西','住宅','孙丽','0571-8801007','13800000007',68.00,80.00,500.00,DATE '2024-08-18','C-02','B区1栋1单元102','');

INSERT INTO fee_item VALUES (1,'物业费','常规',2.50,'月'), (2,'水费','水',3.20,'吨'), (3,'电费','电',0.58,'度'),
  (4,'燃气费','气',2.80,'方'), (5,'停车费','常规',150.00,'月');

INSERT INTO receipt VALUES
 ('SF202610001','A1-1-101',DATE '2026-10-08',223.75,'现金','admin'),
 ('SF202611001','A1-1-101',DATE '2026-11-05',223.75,'微信','admin'),
 ('SF202611002','A2-1-101',DATE '2026-11-12',450.00,'银行卡','clerk'),
 ('SF202612001','A1-1-102',DATE '2026-12-03',190.00,'支付宝','admin'),
 ('SF202612002','B1-1-102',DATE '2026-12-10',170.00,'现金','clerk');

INSERT INTO charge(fh, fyxm, ny, ysje, ssje, dh) VALUES
 ('A1-1-101',1,'2026-10',223.75,223.75,'SF202610001'),
 ('A1-1-101',1,'2026-11',223.75,223.75,'SF202611001'),
 ('A1-1-101',1,'2026-12',223.75,0,NULL),
 ('A1-1-102',1,'2026-11',190.00,0,NULL),
 ('A1-1-102',1,'2026-12',190.00,190.00,'SF202612001'),
 ('A1-1-201',1,'2026-12',223.75,0,NULL),
 ('A2-1-101',1,'2026-11',300.00,300.00,'SF202611002'),
 ('A2-1-101',5,'2026-11',150.00,150.00,'SF202611002'),
 ('A2-1-101',5,'2026-12',150.00,0,NULL),
 ('B1-1-101',1,'2026-12',237.50,0,NULL),
 ('B1-1-102',1,'2026-12',170.00,170.00,'SF202612002');
