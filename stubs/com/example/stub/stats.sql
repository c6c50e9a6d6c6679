-- Stand-in server data for the statistics: the report menu, the company's own income and
-- expense records, and more receipts with their charges (other months and payment methods).
CREATE TABLE report_menu(code INT PRIMARY KEY, name VARCHAR);
CREATE TABLE income_expense(id INT AUTO_INCREMENT PRIMARY KEY, rq DATE, lb VARCHAR, xm VARCHAR,
  je DECIMAL(10,2), jsr VARCHAR, bz VARCHAR);

INSERT INTO report_menu VALUES (1,'基本汇总'), (2,'费用项目收费汇总'), (3,'物业费到期业主'), (4,'公司内部收支统计'),
  (5,'收费日报表'), (6,'收费月报表'), (7,'收款方式统计'), (8,'业主充值余额统计'), (9,'业主押金余额统计');

INSERT INTO income_expense(rq, lb, xm, je, jsr, bz) VALUES
 (DATE '2026-10-05','收入','临时停车收入',1200.00,'admin','10月临停'),
 (DATE '2026-10-10','支出','保洁用品',350.00,'clerk','拖把、清洁剂'),
 (DATE '2026-10-25','支出','绿化养护',800.00,'admin','修剪草坪'),
 (DATE '2026-11-03','收入','广告位租金',3000.00,'admin','电梯广告'),
 (DATE '2026-11-08','收入','临时停车收入',1350.00,'admin','11月临停'),
 (DATE '2026-11-15','支出','电梯维保',1500.00,'admin','季度维保'),
 (DATE '2026-11-20','支出','公共照明电费',420.00,'clerk','路灯'),
 (DATE '2026-12-01','收入','场地租金',2000.00,'admin','会所场地'),
 (DATE '2026-12-05','收入','临时停车收入',1280.00,'admin','12月临停'),
 (DATE '2026-12-08','支出','保洁用品',260.00,'clerk','垃圾袋'),
 (DATE '2026-12-12','支出','维修材料',680.00,'admin','水管配件'),
 (DATE '2026-12-15','支出','绿化养护',500.00,'admin','冬季防寒');

-- Only paid charges, none of the houses A1-1-101 and A2-1-101 and none in November 2026, which
-- other screens' lists count.
INSERT INTO receipt VALUES
 ('SF202512001','A1-1-102',DATE '2025-12-20',190.00,'银行卡','admin'),
 ('SF202609001','A1-2-101',DATE '2026-09-15',255.75,'现金','admin'),
 ('SF202610002','B1-1-101',DATE '2026-10-20',237.50,'微信','clerk'),
 ('SF202610003','A1-1-201',DATE '2026-10-10',373.75,'支付宝','admin'),
 ('SF202612004','A1-2-101',DATE '2026-12-10',255.75,'现金','clerk');

INSERT INTO charge(fh, fyxm, ny, ysje, ssje, dh) VALUES
 ('A1-1-102',1,'2025-12',190.00,190.00,'SF202512001'),
 ('A1-2-101',1,'2026-09',255.75,255.75,'SF202609001'),
 ('B1-1-101',1,'2026-10',237.50,237.50,'SF202610002'),
 ('A1-1-201',1,'2026-10',223.75,223.75,'SF202610003'),
 ('A1-1-201',5,'2026-10',150.00,150.00,'SF202610003'),
 ('A1-2-101',1,'2026-12',255.75,255.75,'SF202612004');
