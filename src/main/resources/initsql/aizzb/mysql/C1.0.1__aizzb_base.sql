-- Version history of the SQL scripts run by the platform and its modules (DbVersion).
CREATE TABLE IF NOT EXISTS zzb_db_version (
  id          varchar(64)  NOT NULL COMMENT '主键',
  moulde_name varchar(100) DEFAULT NULL COMMENT '模块id',
  db_version  varchar(32)  DEFAULT NULL COMMENT '脚本版本',
  type        varchar(16)  DEFAULT NULL COMMENT 'CREATE/UPDATE',
  create_date datetime     DEFAULT NULL COMMENT '执行时间',
  del_flag    char(1)      DEFAULT '0' COMMENT '删除标记',
  remarks     varchar(255) DEFAULT NULL COMMENT '脚本说明',
  PRIMARY KEY (id),
  KEY idx_zzb_db_version_moulde (moulde_name, type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='数据库脚本版本';
