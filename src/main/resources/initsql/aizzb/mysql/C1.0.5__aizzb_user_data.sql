-- Configuration rows of user management, the password rules and the login side, as a fresh install has them
-- (config type 5d648098e4b0eb570a1d8cf4 "系统配置", seeded in V1.0.1).
--   defaultPassword      password of new and reset users (the first login then asks for a change)
--   weekPasswordOnOff    on: a new password must not be weak, reused or below the strength rule
--   weakpassword         passwords refused as weak
--   pdNormalOrStrong     on: change every 7 days / length 10; off: every 30 days / length 8
--   loginCycleOnOff      on: login reports the first login and the password age (changePassword flag)
--   forceChange          on: an expired password must be changed (flag 3 instead of 1)
--   weakUserName         login names an ordinary user may not have
--   userLimit            most live ordinary users
--   <personType>         menus of the administrators (JSON biz -> "biz@menu1,menu2"), <personType>module their apps
INSERT IGNORE INTO zzb_sys_config (id, config_key, config_value, config_name, config_type_id, show_flag, sort, del_flag) VALUES
('cfg_defaultPassword', 'defaultPassword', 'Aizzb@123456', '用户初始密码', '5d648098e4b0eb570a1d8cf4', '1', 11, '0'),
('cfg_weekPasswordOnOff', 'weekPasswordOnOff', 'on', '弱密码检测开关', '5d648098e4b0eb570a1d8cf4', '1', 12, '0'),
('cfg_weakpassword', 'weakpassword', '123456,12345678,123456789,1234567890,111111,000000,888888,666666,abc123,abc123456,password,admin123,Admin@123,Aa123456,Aizzb@123456', '弱密码列表', '5d648098e4b0eb570a1d8cf4', '1', 13, '0'),
('cfg_pdNormalOrStrong', 'pdNormalOrStrong', 'off', '强密码策略(on:7天/10位,off:30天/8位)', '5d648098e4b0eb570a1d8cf4', '1', 14, '0'),
('cfg_loginCycleOnOff', 'loginCycleOnOff', 'on', '密码周期提醒开关', '5d648098e4b0eb570a1d8cf4', '1', 15, '0'),
('cfg_forceChange', 'forceChange', 'on', '密码到期强制修改', '5d648098e4b0eb570a1d8cf4', '1', 16, '0'),
('cfg_weakUserName', 'weakUserName', 'admin,administrator,root,system,sysadmin,gly,test,guest', '禁用的用户登录名', '5d648098e4b0eb570a1d8cf4', '1', 17, '0'),
('cfg_userLimit', 'userLimit', '1000', '用户数量上限', '5d648098e4b0eb570a1d8cf4', '1', 18, '0'),
('cfg_admin', 'admin', '{"sys":"sys@user,dept,moudle,moudlegroup,config,code,backup,b01sv,pmB01,moudelDept"}', '系统管理员菜单', '5d648098e4b0eb570a1d8cf4', '0', 19, '0'),
('cfg_confidentiality', 'confidentiality', '{"sys":"sys@role,userRole,optLog"}', '安全保密管理员菜单', '5d648098e4b0eb570a1d8cf4', '0', 20, '0'),
('cfg_confidentialitymodule', 'confidentialitymodule', 'sys', '安全保密管理员常用应用', '5d648098e4b0eb570a1d8cf4', '0', 21, '0'),
('cfg_audit', 'audit', '{"sys":"sys@auditLog"}', '安全审计员菜单', '5d648098e4b0eb570a1d8cf4', '0', 22, '0'),
('cfg_auditmodule', 'auditmodule', 'sys', '安全审计员常用应用', '5d648098e4b0eb570a1d8cf4', '0', 23, '0');
