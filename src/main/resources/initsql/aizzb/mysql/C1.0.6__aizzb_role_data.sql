-- Seed rows for roles and resources: the data resource types a fresh install offers when granting
-- data to roles (platform module 'sys': its own data resources and the zzb units; cadre system
-- module '500073': its units, rebuilt by /sys/dataResource/reloadGbsDataSource).
INSERT IGNORE INTO zzb_sys_data_resource_type (id, moudle_id, type, type_name, sort, del_flag, disable_flag) VALUES
('drt_sys_data', 'sys', 'data', '数据资源', 1, '0', '0'),
('drt_sys_dept', 'sys', 'dept', '单位', 2, '0', '0'),
('drt_500073_data', '500073', 'data', '干部系统机构', 1, '0', '0');
