-- Seed rows of the audit and operation logs: the inner codes that translate a log row's business
-- system (type biz), operation type (type optType) and log type (type logType) into the
-- ...TextName values of the log listings and exports (SysLogVo @Translate, source codeinner).
INSERT IGNORE INTO zzb_sys_code_inner (id, type, code, value) VALUES
('ci_biz_sys', 'biz', 'sys', '基础管理系统'),
('ci_biz_data', 'biz', 'data', '大数据管理系统'),
('ci_optType_select', 'optType', 'select', '查询'),
('ci_optType_insert', 'optType', 'insert', '新增'),
('ci_optType_update', 'optType', 'update', '修改'),
('ci_optType_delete', 'optType', 'delete', '删除'),
('ci_optType_login', 'optType', 'login', '登录'),
('ci_optType_logout', 'optType', 'logout', '退出'),
('ci_logType_opt', 'logType', 'opt', '操作日志'),
('ci_logType_audit', 'logType', 'audit', '审计日志');
