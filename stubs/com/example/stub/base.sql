-- Stand-in server data: property directory, app versions, users, stored files.
CREATE TABLE wy_property(name VARCHAR PRIMARY KEY, grp VARCHAR, url VARCHAR);
CREATE TABLE app_version(app VARCHAR PRIMARY KEY, latest VARCHAR, minimum VARCHAR);
CREATE TABLE users(usr VARCHAR PRIMARY KEY, pws VARCHAR, zw VARCHAR, qx VARCHAR, xm VARCHAR);
CREATE TABLE stored_file(path VARCHAR PRIMARY KEY, data BLOB);

INSERT INTO wy_property VALUES ('阳光花园', '阳光物业', 'http://yg.wy.example/'), ('翠湖小区', '阳光物业', 'http://ch.wy.example/');
INSERT INTO app_version VALUES ('wy', '2.0', '1.0');
-- passwords are stored as the MD5 the app sends: admin/123456, clerk/888888
INSERT INTO users VALUES ('admin', 'e10adc3949ba59abbe56e057f20f883e', '经理', '1111111111111111', '管理员'),
  ('clerk', '21218cca77804d2ba1922c33e0151105', '收费员', '1100000100000000', '收费员');
