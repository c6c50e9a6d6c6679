-- Stand-in server data: the menus that the main tabs and the owner card show.
CREATE TABLE app_menu(cmd VARCHAR, sort INT, name VARCHAR, unit VARCHAR DEFAULT '');

INSERT INTO app_menu(cmd, sort, name, unit) VALUES
 ('loadtab1pic',1,'业主数量','户'), ('loadtab1pic',2,'收费单','张'), ('loadtab1pic',3,'报修单','件'), ('loadtab1pic',4,'投诉单','件');

INSERT INTO app_menu(cmd, sort, name) VALUES
 ('loadtab1menu',1,'物业图示'), ('loadtab1menu',2,'业主信息'), ('loadtab1menu',3,'汇总统计'), ('loadtab1menu',4,'水费抄表'),
 ('loadtab1menu',5,'电费抄表'), ('loadtab1menu',6,'收费记录'), ('loadtab1menu',7,'临时费记录'), ('loadtab1menu',8,'租赁管理'),
 ('loadtab1menu',9,'报修记录'), ('loadtab1menu',10,'小区巡检'), ('loadtab1menu',11,'外来人员'), ('loadtab1menu',12,'审批管理'),
 ('loadtab1menu',13,'投诉记录'), ('loadtab1menu',14,'车位信息'), ('loadtab1menu',15,'充值记录'), ('loadtab1menu',16,'押金记录'),
 ('loadtab1menu',17,'消息通知'), ('loadtab1menu',18,'在线缴费'),
 ('loadtab2menu',1,'基本汇总'), ('loadtab2menu',2,'收款方式统计'), ('loadtab2menu',3,'收费日报表'), ('loadtab2menu',4,'收费月报表'),
 ('loadtab2menu',5,'费用项目收费汇总'), ('loadtab2menu',6,'费用项目收费率统计'), ('loadtab2menu',7,'物业费到期业主'),
 ('loadtab2menu',8,'业主欠费统计'), ('loadtab2menu',9,'公司内部收支统计'), ('loadtab2menu',10,'业主充值余额统计'),
 ('loadtab2menu',11,'业主押金余额统计'), ('loadtab2menu',12,'业主水电费统计'),
 ('loadtab4menu',1,'登录/退出'), ('loadtab4menu',2,'系统项目'), ('loadtab4menu',3,'公告资讯'), ('loadtab4menu',4,'修改密码'),
 ('loadtab4menu',5,'员工信息'), ('loadtab4menu',6,'收支统计'), ('loadtab4menu',7,'仓库物品'), ('loadtab4menu',8,'审批管理'),
 ('loadtab4menu',9,'公共设备'), ('loadtab4menu',10,'业主类型'), ('loadtab4menu',11,'费用项目'),
 ('loadfhmenu',1,'登记报修'), ('loadfhmenu',2,'登记投诉'), ('loadfhmenu',3,'待缴费用'), ('loadfhmenu',4,'已缴费用'),
 ('loadfhmenu',5,'业主资料'), ('loadfhmenu',6,'水费抄表'), ('loadfhmenu',7,'电费抄表'), ('loadfhmenu',8,'添加费用');
