-- Schema and seed data (MariaDB). Loaded by init-db.sh into a new database.

CREATE TABLE menu_info (
  id int(11) NOT NULL AUTO_INCREMENT,
  menu_name varchar(100) NOT NULL,
  menu_ename varchar(100) NOT NULL,
  f_id int(11) NOT NULL DEFAULT 0,
  menu_index int(11) DEFAULT 0,
  detail varchar(1000) DEFAULT NULL,
  menu_todo varchar(300) DEFAULT NULL,
  view_menu int(1) DEFAULT 0,
  menu_type int(1) DEFAULT 1,
  menu_table varchar(100) DEFAULT NULL,
  data_right varchar(2) DEFAULT NULL,
  export_excel varchar(2) DEFAULT NULL,
  fujian varchar(2) DEFAULT NULL,
  shenpi varchar(2) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE user_info (
  id int(11) NOT NULL,
  userAcct varchar(50) NOT NULL,
  userPass varchar(100) NOT NULL,
  userType int(1) NOT NULL DEFAULT 2,
  deleteFlag int(1) NOT NULL DEFAULT 0,
  status int(1) NOT NULL DEFAULT 1,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE user_info_detail (
  id int(11) NOT NULL,
  userAcct varchar(50) DEFAULT NULL,
  userName varchar(50) DEFAULT NULL,
  userAge varchar(10) DEFAULT NULL,
  userSex varchar(10) DEFAULT NULL,
  userPhone varchar(50) DEFAULT NULL,
  bumen varchar(100) DEFAULT NULL,
  zhiwei varchar(100) DEFAULT NULL,
  idcard varchar(50) DEFAULT NULL,
  userDetail varchar(1000) DEFAULT NULL,
  userDoc varchar(200) DEFAULT NULL,
  registerTime varchar(20) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE user_menu (
  user_id int(11) NOT NULL,
  menu_id int(11) NOT NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE project_info (
  id int(11) NOT NULL AUTO_INCREMENT,
  projectName varchar(100) NOT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

-- a user's project rights
CREATE TABLE user_data (
  user_id int(11) NOT NULL,
  project_id int(11) NOT NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE system_info (
  id int(11) NOT NULL,
  systemName varchar(100) DEFAULT NULL,
  systemDesigner varchar(100) DEFAULT NULL,
  loginPageStyle varchar(10) DEFAULT NULL,
  systemSkin varchar(50) DEFAULT NULL,
  systemSkinName varchar(50) DEFAULT NULL,
  topPanDisplay varchar(2) DEFAULT NULL,
  southPanDisplay varchar(2) DEFAULT NULL,
  menuRegion varchar(10) DEFAULT NULL,
  menuCollapse varchar(2) DEFAULT NULL,
  menuAnimate varchar(2) DEFAULT NULL,
  menuBackground varchar(2) DEFAULT NULL,
  isApprove varchar(2) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_tongji (
  id int(11) NOT NULL AUTO_INCREMENT,
  table_name varchar(100) NOT NULL,
  field_name varchar(100) NOT NULL,
  tongji varchar(2) DEFAULT '0',
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_guanlian (
  id int(11) NOT NULL AUTO_INCREMENT,
  table_name varchar(100) NOT NULL,
  field_name varchar(100) NOT NULL,
  guanlian varchar(2) DEFAULT '0',
  guanlianbiao varchar(100) DEFAULT NULL,
  guanlianziduan varchar(100) DEFAULT NULL,
  bitian varchar(2) DEFAULT NULL,
  zhidu varchar(2) DEFAULT NULL,
  morenzhi varchar(200) DEFAULT NULL,
  ziduanleixing varchar(20) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

-- the administrator: admin / admin123 (the password as SimlpleCryp encodes it)
INSERT INTO user_info (id, userAcct, userPass, userType, deleteFlag, status)
  VALUES (1, 'admin', 'f1b2ebb8ce6ff9da7122174051d040a5', 1, 0, 1);
INSERT INTO user_info_detail (id, userAcct, userName, registerTime) VALUES (1, 'admin', '管理员', '2026-01-01');

INSERT INTO system_info VALUES (1, '通用业务模块开发平台', '开发组', '1', 'default', '默认', '1', '1', 'west', '1', '1', '1', '0');

INSERT INTO menu_info (id, menu_name, menu_ename, f_id, menu_index, menu_todo) VALUES
  (1, '系统管理', 'sysManage', 0, 1, '/WEB-ROOT/app/sysManage/'),
  (2, '模块开发', 'diy', 1, 1, '/WEB-ROOT/app/sysManage/diy.do'),
  (3, '系统设置', 'setting', 1, 2, '/WEB-ROOT/app/sysManage/setting.do'),
  (4, '用户菜单授权', 'userMenuManage', 1, 3, '/WEB-ROOT/app/sysManage/userMenuManage.do'),
  (5, '用户数据授权', 'userDataManage', 1, 4, '/WEB-ROOT/app/sysManage/userDataManage.do'),
  (6, '辅助工具', 'helper', 0, 2, '/WEB-ROOT/app/helper/'),
  (7, '数据字典', 'db', 6, 1, '/WEB-ROOT/app/helper/db.do');
INSERT INTO user_menu (user_id, menu_id) VALUES (1, 1), (1, 2), (1, 3), (1, 4), (1, 5), (1, 6), (1, 7);

INSERT INTO project_info (id, projectName) VALUES (1, '项目一'), (2, '项目二');
