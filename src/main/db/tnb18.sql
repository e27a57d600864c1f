-- 平板本地库 tnb18 的初始结构。build/makedb.sh 用它生成 src/main/res/raw/tnb18.db（R.raw.tnb18）。
-- MainActivity 首次启动时把它复制为外部存储的 tnb18.db，再执行升级 SQL：给 上传记录 加 zt 列，
-- 建 pwd、macguid、lywj（按需）、血压复测第二次、学校信息表，重建视图 V_是否上传、V_调查对象表、V_学校问卷。
-- 那三个视图这里不建（每次启动都会先删再建）。
-- 服务器配置（PAD名称、平板使用人 …）这里故意不建：登录页以“服务器配置表不存在”判定平板未注册，由注册时建立。
-- 除 pwd 外各表初始都为空；pwd 也为空，表示还没设置登录密码。

-- 问卷表：公共列与 MainActivity 中的 血压复测第二次 相同，另加 appversion（Main2Activity 新增记录时写入）。
-- 网页保存时遇到没有的字段会自动 alter table 加列，所以这里只列代码里点名的列。
CREATE TABLE 学生首页 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  当前进度 VARCHAR(100), 是否参加调查 VARCHAR(100), PRIMARY KEY (gid));
CREATE TABLE 学生第一至三部分 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 学生第四至五部分 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 学生第六部分 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 学生第七至八部分 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 学生第九至十部分 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 学生第十六部分 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 学校首页 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  当前进度 VARCHAR(100), PRIMARY KEY (gid));
CREATE TABLE 学校第一至第三部分 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 学校第四至第七部分 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
-- state='1' 的学生才进入 脊柱侧凸 名单（HomeDcdx10Fragment）
CREATE TABLE 脊柱检查 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  state VARCHAR(100), PRIMARY KEY (gid));
CREATE TABLE 脊柱侧凸 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 身体测量记录 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 身体测量腰围记录 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 血压和心率测量记录 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 血压复测 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 血压复测第二次 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 视力检查 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
CREATE TABLE 家长问卷 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  PRIMARY KEY (gid));
-- 签名、第一张、第二张 存照片文件名（HomeDcdx0Fragment 拍照后写入）
CREATE TABLE 知情同意书 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100), appversion VARCHAR(200),
  签名 VARCHAR(200), 第一张 VARCHAR(200), 第二张 VARCHAR(200), PRIMARY KEY (gid));

-- 下载的调查对象（UMenu1Fragment 先删光再插入，服务器多给的字段自动加列）。
-- 各“…完成PAD”是已在哪台平板完成，ztmsg 是学生问卷上传失败信息，血压异常='异常' 的学生进入血压复测名单。
-- 学校名称、年级、班级 默认 ''：列表页按 学校名称||年级||班级 筛选，为 NULL 的行会查不到。
CREATE TABLE 调查对象表 (个人编码 VARCHAR(100), 姓名 VARCHAR(100), 性别 VARCHAR(100), 手机号 VARCHAR(100),
  学校编码 VARCHAR(100), 学校名称 VARCHAR(100) DEFAULT '', 年级 VARCHAR(100) DEFAULT '', 班级 VARCHAR(100) DEFAULT '',
  血压异常 VARCHAR(100), ztmsg VARCHAR(100), 学生问卷完成PAD VARCHAR(100), 脊柱检查完成PAD VARCHAR(100),
  脊柱侧凸完成PAD VARCHAR(100), 身体测量记录完成PAD VARCHAR(100), 身体测量腰围记录完成PAD VARCHAR(100), 血压和心率测量记录完成PAD VARCHAR(100),
  血压复测完成PAD VARCHAR(100), 血压复测第二次完成PAD VARCHAR(100), 视力检查完成PAD VARCHAR(100),
  家长问卷完成PAD VARCHAR(100), 知情同意书完成PAD VARCHAR(100));

-- 下载的学校（与 MainActivity 中 create table if not exists 学校信息表 相同）
CREATE TABLE 学校信息表 (PAD名称 VARCHAR(100), 个人编码 VARCHAR(100), 个人编码gid VARCHAR(100), 题进度 VARCHAR(100),
  调查开始时间 VARCHAR(100), 调查结束时间 VARCHAR(100), gid VARCHAR(50), zt INT DEFAULT '0', PC VARCHAR(50),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), 监测点代码 VARCHAR(100),
  监测点名称 VARCHAR(100), 学校编码 VARCHAR(100), 学校名称 VARCHAR(100), 学校代码 VARCHAR(100), 类型 VARCHAR(100),
  学校问卷完成PAD VARCHAR(100), PRIMARY KEY (gid));

-- 注册时写入；监测点代码 为空表示未注册
CREATE TABLE 系统设置表 (监测点代码 VARCHAR(100), 监测点名称 VARCHAR(100));
-- 登录密码，空表示首次使用
CREATE TABLE pwd (pwd VARCHAR(100));
-- 已上传文件名；zt 列由 MainActivity 的升级语句加上
CREATE TABLE 上传记录 (path VARCHAR(200));
-- 录音文件（Main2Activity 开始录音时插入，结束时写 结束时间、文件长度）
CREATE TABLE PAD录音文件表 (PC VARCHAR(50), gid VARCHAR(50), 所属调查对象代码 VARCHAR(100), 问卷类型 VARCHAR(100),
  问卷子项 VARCHAR(100), 文件名称 VARCHAR(200), 开始时间 VARCHAR(50), 结束时间 VARCHAR(50), 文件长度 VARCHAR(50),
  zt INT DEFAULT '0', ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ), ztmsg VARCHAR(100),
  PRIMARY KEY (gid));
CREATE TABLE PAD录音文件表_时间 (PC VARCHAR(50), gid VARCHAR(50), 所属调查对象代码 VARCHAR(100), 开始时间 VARCHAR(50),
  结束时间 VARCHAR(50), zt INT DEFAULT '0', ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ),
  PRIMARY KEY (gid));
-- 保存问卷时自动加列的记录（Main2Activity），删除问卷的记录（UMenu6_1/6_2Fragment）
CREATE TABLE 添加列记录 (模块 VARCHAR(100), PC VARCHAR(500),
  ctime VARCHAR(50) DEFAULT ( DATETIME( CURRENT_TIMESTAMP, 'localtime' ) ));
CREATE TABLE 删除记录 (模块 VARCHAR(100), 编码 VARCHAR(100), 时间 VARCHAR(50), PC VARCHAR(500));

-- 班级下拉列表：名称 = 学校名称||年级||班级，列表页按它做后缀匹配
CREATE VIEW V_学校信息 AS SELECT 学校名称||年级||班级 AS 名称, 学校名称, 年级, 班级, COUNT(*) AS 人数
  FROM 调查对象表 WHERE 学校名称||年级||班级<>'' GROUP BY 学校名称||年级||班级;

-- 统计页：每所学校各项 已完成数/人数，脊柱侧凸 的分母是需复查（state='1'）的人数（依赖 MainActivity 建的 V_调查对象表）
CREATE VIEW V_调查对象统计 AS SELECT 学校名称,
  SUM(知情同意书完成='已完成')||'/'||COUNT(*) AS 知情同意书,
  SUM(学生问卷完成='已完成')||'/'||COUNT(*) AS 学生问卷,
  SUM(脊柱检查完成='已完成')||'/'||COUNT(*) AS 脊柱检查,
  SUM(脊柱侧凸完成='已完成')||'/'||SUM(IFNULL(state,'')='1') AS 脊柱侧凸,
  SUM(身体测量记录完成='已完成')||'/'||COUNT(*) AS 身体测量记录,
  SUM(身体测量腰围记录完成='已完成')||'/'||COUNT(*) AS 身体测量腰围记录,
  SUM(血压和心率测量记录完成='已完成')||'/'||COUNT(*) AS 血压和心率测量记录,
  SUM(视力检查完成='已完成')||'/'||COUNT(*) AS 视力检查,
  SUM(家长问卷完成='已完成')||'/'||COUNT(*) AS 家长问卷
  FROM V_调查对象表 GROUP BY 学校名称 ORDER BY 学校名称;
