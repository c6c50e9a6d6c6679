-- Stand-in server data for repairs and complaints: repair requests, their attached files
-- (the bytes lie in stored_file under '/' || path), complaint types and complaints.
CREATE TABLE repair(id INT AUTO_INCREMENT PRIMARY KEY, djh VARCHAR AS ('WX' || LPAD(id, 5, '0')), rq DATE,
  fh VARCHAR, xm VARCHAR, tel VARCHAR, wz VARCHAR, nr VARCHAR, lx VARCHAR, zt VARCHAR DEFAULT '已登记',
  jg VARCHAR DEFAULT '', je DECIMAL(10,2) DEFAULT 0, czy VARCHAR, clr VARCHAR DEFAULT '');
CREATE TABLE attach(id INT AUTO_INCREMENT PRIMARY KEY, lx VARCHAR, pid INT, dh VARCHAR, bh VARCHAR,
  name VARCHAR, type VARCHAR, path VARCHAR AS ('upfile/' || id || '.' || type));
CREATE TABLE ts_type(id INT PRIMARY KEY, name VARCHAR);
CREATE TABLE complaint(id INT AUTO_INCREMENT PRIMARY KEY, djh VARCHAR AS ('TS' || LPAD(id, 5, '0')), rq DATE,
  fh VARCHAR, xm VARCHAR, tel VARCHAR, lx VARCHAR, dx VARCHAR, nr VARCHAR, czy VARCHAR);

INSERT INTO repair(rq, fh, xm, tel, wz, nr, lx, zt, jg, je, czy, clr) VALUES
 (DATE '2026-12-02','A1-1-101','张伟','13800000001','A区1栋1单元101','厨房水管漏水','0','已登记','',0,'admin',''),
 (DATE '2026-12-05','A1-1-201','王强','13800000003','A区1栋1单元201','卫生间灯不亮','0','已受理','已派电工',0,'admin','admin'),
 (DATE '2026-12-08','A2-1-101','陈静','13800000005','A区2栋1单元101','门口路灯损坏','1','维修中','更换灯泡',0,'clerk','admin'),
 (DATE '2026-11-20','B1-1-102','孙丽','13800000007','B区1栋1单元102','空调外机异响','0','完成','已紧固支架',50.00,'admin','admin'),
 (DATE '2026-10-16','A1-2-101','刘洋','0571-8801004','A区1栋2单元101','1#电梯按钮失灵','1','已登记','',0,'admin','');
INSERT INTO attach(lx, pid, dh, bh, name, type) VALUES ('0', 1, 'WX00001', 'A1-1-101', '漏水照片', 'png');
INSERT INTO stored_file VALUES ('/upfile/1.png', X'89504e470d0a1a0a0000000d4948445200000008000000060802000000716748ac000000114944415478da63309e79062b62184809004eb04c819634261b0000000049454e44ae426082');

INSERT INTO ts_type VALUES (1,'服务态度'), (2,'环境卫生'), (3,'噪音扰民'), (4,'安全管理');
INSERT INTO complaint(rq, fh, xm, tel, lx, dx, nr, czy) VALUES
 (DATE '2026-12-03','A1-1-102','李娜','13800000002','噪音扰民','A1-1-202','楼上夜间装修噪音','admin'),
 (DATE '2026-12-09','B1-1-101','赵磊','13800000006','环境卫生','保洁','楼道垃圾未及时清理','clerk');
