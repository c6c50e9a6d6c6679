-- Stand-in server data for the system and information lists: the system menu, owner types,
-- articles and their categories, public equipment and areas, staff, warehouse goods, and
-- parking spaces, garages and storerooms.
CREATE TABLE sys_menu(code INT PRIMARY KEY, name VARCHAR);
CREATE TABLE owner_type(name VARCHAR PRIMARY KEY, bz VARCHAR);
CREATE TABLE art_lx(name VARCHAR PRIMARY KEY, sort INT);
CREATE TABLE article(id INT AUTO_INCREMENT PRIMARY KEY, fl VARCHAR, bt VARCHAR, gjz VARCHAR, ly VARCHAR,
  http VARCHAR, lj INT, rq DATE, usr VARCHAR);
CREATE TABLE ggsb(bh VARCHAR PRIMARY KEY, lx VARCHAR, mc VARCHAR, wz VARCHAR, zt VARCHAR, bz VARCHAR);
CREATE TABLE staff(gh VARCHAR PRIMARY KEY, xm VARCHAR, bm VARCHAR, zw VARCHAR, dh VARCHAR, sj VARCHAR);
CREATE TABLE goods(id INT PRIMARY KEY, mc VARCHAR, gg VARCHAR, dw VARCHAR, sl INT, dj DECIMAL(10,2), ck VARCHAR);
CREATE TABLE parking(bh VARCHAR PRIMARY KEY, fl VARCHAR, wz VARCHAR, mj DECIMAL(10,2), fh VARCHAR);

INSERT INTO sys_menu VALUES (1,'业主类型'), (2,'费用项目');
INSERT INTO owner_type VALUES ('住宅','居民住户，按建筑面积收物业费'), ('商铺','临街商户，另收停车费');
INSERT INTO art_lx VALUES ('通知公告',1), ('小区资讯',2);
-- lj is the link kind: 1 a web page, 2 an article that may have no page
INSERT INTO article(fl, bt, gjz, ly, http, lj, rq, usr) VALUES
 ('通知公告','十二月停水通知','停水','物业服务中心','http://news.wy.example/tingshui.html',1,DATE '2026-12-01','admin'),
 ('通知公告','春节值班安排','春节,值班','物业服务中心','',2,DATE '2026-12-20','admin'),
 ('小区资讯','冬季防火须知','消防','安全科','http://news.wy.example/fanghuo.html',2,DATE '2026-11-15','admin'),
 ('小区资讯','新增充电桩投入使用','充电桩','工程部','http://news.wy.example/chongdian.html',1,DATE '2026-10-08','clerk');
INSERT INTO ggsb VALUES
 ('DT-01','设备','1栋1号电梯','A区1栋','正常','每月维保一次'),
 ('XF-01','设备','A区消防泵','A区地下室','维修中','压力不足，已报修'),
 ('QY-01','区域','中心花园','A区与B区之间','正常','开放时间6:00-22:00'),
 ('QY-02','区域','地下停车场','B区地下','正常','两个出入口');
INSERT INTO staff VALUES
 ('Y001','周敏','客服部','主管','0571-8800101','13900000001'),
 ('Y002','吴刚','工程部','维修工','0571-8800102',''),
 ('Y003','郑洁','财务部','收费员','','13900000003');
INSERT INTO goods VALUES
 (1,'灯泡','LED 12W','个',120,8.50,'1号库'),
 (2,'水龙头','铜质','个',15,45.00,'1号库'),
 (3,'清洁剂','5L','桶',30,36.00,'2号库');
INSERT INTO parking VALUES
 ('C-01','车位','地下停车场A排',12.50,'A2-1-101'),
 ('C-02','车位','地下停车场B排',12.50,'B1-1-102'),
 ('C-03','车位','地面停车场',12.00,NULL),
 ('K-01','车库','B区1栋东侧',25.00,'B1-1-101'),
 ('S-01','储藏室','A区1栋地下一层',8.00,'A1-1-101');
