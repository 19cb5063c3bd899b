-- Seed rows of release 1.0.1: the first administrator, the platform module and its group, and
-- the configuration rows read at start and login.

-- First administrator xtgly, initial password Admin@123456 (SHA-256; re-stored as DES at the first login).
INSERT INTO zzb_sys_user (id, user_name, password, showname, is_admin, super_admin, person_type, frist_flag,
                          disable_flag, del_flag, login_count, user_level, b000, create_by)
SELECT '5d64e269e4b04714fe375fb3', 'xtgly', 'ad89b64d66caa8e30e5d5ce4a9763f4ecc205814c412175f3e2c50027471426d',
       '系统管理员', '1', '0', 'admin', '0', '0', '0', 0, 0, '{}', 'xtgly'
FROM dual WHERE NOT EXISTS (SELECT 1 FROM zzb_sys_user WHERE user_name = 'xtgly' AND del_flag = '0');

INSERT IGNORE INTO zzb_sys_moudle_group (id, name, description, sort, is_del)
VALUES ('sys', '平台管理', '组工系统平台', 1, '0');

INSERT IGNORE INTO zzb_sys_moudle (id, code, full_name, short_name, group_id, module_type, location_type, moudle_level, sort, is_del, is_disable)
VALUES ('sys', 'sys', '组工系统平台', '平台', 'sys', '0', '1', 0, 1, '0', '0');

INSERT IGNORE INTO zzb_sys_config_type (id, name, sort, del_flag)
VALUES ('5d648098e4b0eb570a1d8cf4', '系统配置', 1, '0');

INSERT IGNORE INTO zzb_sys_config (id, config_key, config_value, config_name, config_type_id, show_flag, sort, del_flag) VALUES
('cfg_deptType', 'deptType', '[]', '单位类型', '5d648098e4b0eb570a1d8cf4', '0', 1, '0'),
('cfg_adminmodule', 'adminmodule', 'sys', '系统管理员常用应用', '5d648098e4b0eb570a1d8cf4', '0', 2, '0'),
('cfg_timeout', 'timeout', '3600', '登录超时时间(秒)', '5d648098e4b0eb570a1d8cf4', '1', 3, '0'),
('cfg_locktime', 'locktime', '5', '密码错误锁定次数', '5d648098e4b0eb570a1d8cf4', '1', 4, '0'),
('cfg_optLogOnOff', 'optLogOnOff', 'on', '操作日志开关', '5d648098e4b0eb570a1d8cf4', '1', 5, '0'),
('cfg_auditLogOnOff', 'auditLogOnOff', 'on', '审计日志开关', '5d648098e4b0eb570a1d8cf4', '1', 6, '0'),
('cfg_logRetentionTime', 'logRetentionTime', '6', '日志保留时间(月)', '5d648098e4b0eb570a1d8cf4', '1', 7, '0'),
('cfg_openType', 'openType', '0', '打开方式', '5d648098e4b0eb570a1d8cf4', '1', 8, '0');
