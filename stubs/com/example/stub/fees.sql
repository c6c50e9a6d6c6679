-- Stand-in server data of the meter-reading and fee-record module: meter readings (fyxm is the
-- fee item read: water, electricity or gas; bs the house's first or second meter; ny yyyy-MM),
-- temporary-fee receipts with their lines, recharges and deposits (lx 收 taken, 退 refunded).
-- The seeded readings' water and electricity charges go into the shared charge table, two of
-- them paid by the receipts added here.
CREATE TABLE meter_reading(fh VARCHAR, fyxm INT, bs INT, ny VARCHAR, qm INT, zm INT, sl INT,
  dj DECIMAL(10,2), je DECIMAL(10,2), czy VARCHAR, PRIMARY KEY(fh, fyxm, bs, ny));
CREATE TABLE temp_receipt(dh VARCHAR PRIMARY KEY, fh VARCHAR, xm VARCHAR, rq DATE, je DECIMAL(10,2), fs VARCHAR, czy VARCHAR);
CREATE TABLE temp_receipt_line(id INT AUTO_INCREMENT PRIMARY KEY, dh VARCHAR, xm VARCHAR, je DECIMAL(10,2), bz VARCHAR);
CREATE TABLE recharge(dh VARCHAR PRIMARY KEY, fh VARCHAR, rq DATE, je DECIMAL(10,2), fs VARCHAR, czy VARCHAR);
CREATE TABLE deposit(dh VARCHAR PRIMARY KEY, fh VARCHAR, rq DATE, xm VARCHAR, lx VARCHAR, je DECIMAL(10,2), czy VARCHAR);

INSERT INTO meter_reading VALUES
 ('A1-1-101',2,0,'2026-10',100,112,12,3.20,38.40,'admin'),
 ('A1-1-101',2,0,'2026-11',112,127,15,3.20,48.00,'admin'),
 ('A1-1-101',2,1,'2026-11',50,58,8,3.20,25.60,'admin'),
 ('A1-1-102',2,0,'2026-11',200,210,10,3.20,32.00,'clerk'),
 ('B1-1-101',2,0,'2026-11',80,95,15,3.20,48.00,'clerk'),
 ('A2-1-101',3,0,'2026-11',1000,1250,250,0.58,145.00,'admin');

INSERT INTO receipt VALUES
 ('SF202611003','A1-1-101',DATE '2026-11-20',38.40,'现金','clerk'),
 ('SF202612003','A2-1-101',DATE '2026-12-02',145.00,'微信','admin');

INSERT INTO charge(fh, fyxm, ny, ysje, ssje, dh) VALUES
 ('A1-1-101',2,'2026-10',38.40,38.40,'SF202611003'),
 ('A1-1-101',2,'2026-11',73.60,0,NULL),
 ('A1-1-102',2,'2026-11',32.00,0,NULL),
 ('B1-1-101',2,'2026-11',48.00,0,NULL),
 ('A2-1-101',3,'2026-11',145.00,145.00,'SF202612003');

INSERT INTO temp_receipt VALUES
 ('LS202611001','A1-1-101','张伟',DATE '2026-11-08',220.00,'现金','clerk'),
 ('LS202612001','B1-1-101','赵磊',DATE '2026-12-01',30.00,'微信','clerk'),
 ('LS202612002','A2-1-101','陈静',DATE '2026-12-05',560.00,'银行卡','admin'),
 ('LS202609001','2#车位','周杰',DATE '2026-09-16',60.00,'现金','clerk');
INSERT INTO temp_receipt_line(dh, xm, je, bz) VALUES
 ('LS202611001','装修垃圾清运',200.00,'两车'), ('LS202611001','出入证工本费',20.00,'2张'),
 ('LS202612001','门禁卡',30.00,'补办'),
 ('LS202612002','广告位',500.00,'12月'), ('LS202612002','临时停车',60.00,'6天');

INSERT INTO recharge VALUES
 ('CZ202601001','A1-1-101',DATE '2026-01-06',100.00,'现金','admin'),
 ('CZ202602001','A2-1-101',DATE '2026-02-11',200.00,'银行卡','admin'),
 ('CZ202603001','A1-1-201',DATE '2026-03-03',50.00,'微信','clerk'),
 ('CZ202604001','B1-1-102',DATE '2026-04-18',80.00,'支付宝','clerk'),
 ('CZ202605001','A1-1-101',DATE '2026-05-09',50.00,'微信','admin'),
 ('CZ202606001','A2-1-101',DATE '2026-06-21',100.00,'现金','clerk'),
 ('CZ202607001','A1-1-102',DATE '2026-07-14',60.00,'微信','clerk'),
 ('CZ202608001','B1-1-101',DATE '2026-08-02',40.00,'支付宝','admin'),
 ('CZ202609001','A1-2-101',DATE '2026-09-27',120.00,'现金','admin'),
 ('CZ202610001','A1-1-101',DATE '2026-10-10',30.00,'微信','clerk'),
 ('CZ202611001','A1-1-102',DATE '2026-11-16',90.00,'银行卡','admin'),
 ('CZ202612001','B1-1-102',DATE '2026-12-08',20.00,'现金','clerk');

INSERT INTO deposit VALUES
 ('YJ202603001','A1-1-101',DATE '2026-03-02','装修押金','收',500.00,'admin'),
 ('YJ202604001','A1-1-102',DATE '2026-04-10','装修押金','收',500.00,'admin'),
 ('YJ202605001','A1-2-101',DATE '2026-05-06','装修押金','收',1000.00,'clerk'),
 ('YJ202606001','A2-1-101',DATE '2026-06-01','商铺押金','收',2000.00,'admin'),
 ('YJ202607001','A1-1-201',DATE '2026-07-01','装修押金','收',600.00,'clerk'),
 ('YJ202609001','B1-1-102',DATE '2026-09-12','装修押金','收',800.00,'clerk'),
 ('YJ202610001','A1-1-201',DATE '2026-10-15','装修押金','退',600.00,'admin'),
 ('YJ202611001','B1-1-102',DATE '2026-11-20','装修押金','退',300.00,'admin');
