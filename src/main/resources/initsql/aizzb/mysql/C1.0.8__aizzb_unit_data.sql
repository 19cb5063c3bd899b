-- Seed rows of the unit area: the business systems whose units can be mapped to platform units
-- (config deptMapping, read by /sys/moudelDept/selectMoudleList), and the two dictionaries that
-- /buttjoint/treeSelect names codes with: unit types (type B0194, also SysB01Sv.b0194's code
-- type) and unit levels (type JGCJ, SysB01Sv.deptLevelType holds the code_ident).

INSERT IGNORE INTO zzb_sys_config (id, config_key, config_value, config_name, config_type_id, show_flag, sort, del_flag) VALUES
('cfg_deptMapping', 'deptMapping', '[{"key":"rim","name":"12380举报系统","sort":2},{"key":"500073","name":"干部管理系统","sort":1}]',
 '单位映射业务系统', '5d648098e4b0eb570a1d8cf4', '0', 20, '0');

INSERT INTO zzb_sys_code_type (pid, type_flag, type_name, node_flag, code_sort, del_flag)
SELECT '0', t.type_flag, t.type_name, '0', t.code_sort, '0'
FROM (SELECT 'B0194' AS type_flag, '机构性质' AS type_name, 1 AS code_sort
      UNION ALL SELECT 'JGCJ', '机构层级', 2) t
WHERE NOT EXISTS (SELECT 1 FROM zzb_sys_code_type y WHERE y.type_flag = t.type_flag);

INSERT INTO zzb_sys_code (code, code_ident, code_name, type_flag, node_flag, del_flag, disable_flag, code_sort, parent_ident)
SELECT c.code, c.code_ident, c.code_name, c.type_flag, '0', '0', '0', c.code_sort, '0'
FROM (SELECT 'B0194-1' AS code, '1' AS code_ident, '党政机关' AS code_name, 'B0194' AS type_flag, 1 AS code_sort
      UNION ALL SELECT 'B0194-2', '2', '事业单位', 'B0194', 2
      UNION ALL SELECT 'B0194-3', '3', '国有企业', 'B0194', 3
      UNION ALL SELECT 'JGCJ-1', '1', '省级', 'JGCJ', 1
      UNION ALL SELECT 'JGCJ-2', '2', '市级', 'JGCJ', 2
      UNION ALL SELECT 'JGCJ-3', '3', '县级', 'JGCJ', 3) c
WHERE NOT EXISTS (SELECT 1 FROM zzb_sys_code y WHERE y.type_flag = c.type_flag AND y.code_ident = c.code_ident);
