-- System tables of the platform (com.telvirel.aizzbplatformcenter.system.domain.model).
-- Columns follow the entities (camel case -> underscore). Flag columns default to '0' and
-- create_time to the current time, because BaseServiceImpl fills them only for a logged-in user.

CREATE TABLE IF NOT EXISTS zzb_sys_backup (
  backup_id varchar(64) NOT NULL,
  involved_sys varchar(64) DEFAULT NULL,
  opera_time datetime DEFAULT NULL,
  opera_user varchar(100) DEFAULT NULL,
  opera_ip varchar(64) DEFAULT NULL,
  opera_mac varchar(64) DEFAULT NULL,
  file_path varchar(500) DEFAULT NULL,
  remark varchar(500) DEFAULT NULL,
  backup_type varchar(8) DEFAULT NULL,
  PRIMARY KEY (backup_id),
  KEY idx_sys_backup_type_time (backup_type, opera_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='system backup records';

CREATE TABLE IF NOT EXISTS zzb_sys_code (
  id int NOT NULL AUTO_INCREMENT,
  code varchar(255) DEFAULT NULL,
  code_ident varchar(100) DEFAULT NULL,
  code_map_ident varchar(100) DEFAULT NULL,
  code_another_name varchar(255) DEFAULT NULL,
  code_name varchar(255) DEFAULT NULL,
  type_flag varchar(100) DEFAULT NULL,
  define varchar(500) DEFAULT NULL,
  node_flag varchar(8) DEFAULT NULL,
  del_flag char(1) DEFAULT '0',
  disable_flag char(1) DEFAULT '0',
  code_sort int DEFAULT NULL,
  parent_ident varchar(100) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  remark varchar(500) DEFAULT NULL,
  remark2 varchar(500) DEFAULT NULL,
  remark1 varchar(500) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_code_type (type_flag, del_flag),
  KEY idx_sys_code_parent (parent_ident),
  KEY idx_sys_code_code (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='code values';

CREATE TABLE IF NOT EXISTS zzb_sys_code_type (
  id int NOT NULL AUTO_INCREMENT,
  pid varchar(64) DEFAULT '0',
  type_flag varchar(100) DEFAULT NULL,
  type_name varchar(255) DEFAULT NULL,
  node_flag varchar(8) DEFAULT NULL,
  code_sort int DEFAULT NULL,
  remarks varchar(500) DEFAULT NULL,
  del_flag char(1) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_code_type_flag (type_flag)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='code types';

CREATE TABLE IF NOT EXISTS zzb_sys_code_inner (
  id varchar(64) NOT NULL,
  type varchar(100) DEFAULT NULL,
  code varchar(100) DEFAULT NULL,
  value varchar(255) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_code_inner_type (type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='internal code values';

CREATE TABLE IF NOT EXISTS zzb_sys_buscode_code (
  id varchar(64) NOT NULL,
  code varchar(255) DEFAULT NULL,
  buscode_name varchar(255) DEFAULT NULL,
  code_ident varchar(100) DEFAULT NULL,
  code_map_ident varchar(100) DEFAULT NULL,
  parent_ident varchar(100) DEFAULT NULL,
  moudle_id varchar(64) DEFAULT NULL,
  type_flag varchar(100) DEFAULT NULL,
  sort int DEFAULT NULL,
  del_flag char(1) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_buscode_moudle_type (moudle_id, type_flag),
  KEY idx_sys_buscode_code (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='code values taken over by business modules';

CREATE TABLE IF NOT EXISTS zzb_sys_buscode_moudle_type (
  id varchar(64) NOT NULL,
  code_type_id varchar(64) DEFAULT NULL,
  moudle_id varchar(64) DEFAULT NULL,
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_sys_buscode_mt_moudle (moudle_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='code types taken over by business modules';

CREATE TABLE IF NOT EXISTS zzb_sys_config (
  id varchar(64) NOT NULL,
  config_key varchar(100) DEFAULT NULL,
  config_value text,
  config_name varchar(255) DEFAULT NULL,
  config_type_id varchar(64) DEFAULT NULL,
  show_flag char(1) DEFAULT '1',
  sort int DEFAULT NULL,
  remark varchar(500) DEFAULT NULL,
  del_flag char(1) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_config_key (config_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='configuration entries';

CREATE TABLE IF NOT EXISTS zzb_sys_config_type (
  id varchar(64) NOT NULL,
  name varchar(255) DEFAULT NULL,
  sort int DEFAULT NULL,
  remark varchar(500) DEFAULT NULL,
  del_flag char(1) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='configuration categories';

CREATE TABLE IF NOT EXISTS zzb_sys_data_resource (
  id varchar(64) NOT NULL,
  pid varchar(64) DEFAULT NULL,
  moudle_id varchar(64) DEFAULT NULL,
  type varchar(32) DEFAULT NULL,
  resource_full_name varchar(255) DEFAULT NULL,
  resource_short_name varchar(255) DEFAULT NULL,
  resource_code varchar(255) DEFAULT NULL,
  sort int DEFAULT NULL,
  order_by varchar(255) DEFAULT NULL,
  remark varchar(500) DEFAULT NULL,
  del_flag char(1) DEFAULT '0',
  disable_flag char(1) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_data_resource_moudle (moudle_id, type),
  KEY idx_sys_data_resource_pid (pid),
  KEY idx_sys_data_resource_order (order_by)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='data resources';

CREATE TABLE IF NOT EXISTS zzb_sys_data_resource_type (
  id varchar(64) NOT NULL,
  moudle_id varchar(64) DEFAULT NULL,
  type varchar(32) DEFAULT NULL,
  type_name varchar(100) DEFAULT NULL,
  sort int DEFAULT NULL,
  del_flag char(1) DEFAULT '0',
  disable_flag char(1) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_data_resource_type_moudle (moudle_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='data resource types per module';

CREATE TABLE IF NOT EXISTS zzb_sys_menu_resource (
  id varchar(64) NOT NULL,
  pid varchar(64) DEFAULT NULL,
  moudle_id varchar(64) DEFAULT NULL,
  resource_full_name varchar(255) DEFAULT NULL,
  resource_short_name varchar(255) DEFAULT NULL,
  resource_code varchar(255) DEFAULT NULL,
  resource_type varchar(32) DEFAULT NULL,
  sort int DEFAULT NULL,
  remark varchar(500) DEFAULT NULL,
  del_flag char(1) DEFAULT '0',
  disable_flag char(1) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_menu_resource_moudle (moudle_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='menu resources';

CREATE TABLE IF NOT EXISTS zzb_sys_moudle (
  id varchar(64) NOT NULL,
  code varchar(64) DEFAULT NULL,
  full_name varchar(255) DEFAULT NULL,
  short_name varchar(255) DEFAULT NULL,
  group_id varchar(64) DEFAULT NULL,
  module_type varchar(8) DEFAULT '0',
  location_type varchar(8) DEFAULT '1',
  moudle_level int DEFAULT 0,
  url varchar(500) DEFAULT NULL,
  icon varchar(500) DEFAULT NULL,
  description varchar(500) DEFAULT NULL,
  sort int DEFAULT NULL,
  is_del char(1) DEFAULT '0',
  is_disable char(1) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_moudle_code (code),
  KEY idx_sys_moudle_group (group_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='systems (modules)';

CREATE TABLE IF NOT EXISTS zzb_sys_moudle_group (
  id varchar(64) NOT NULL,
  name varchar(255) DEFAULT NULL,
  description varchar(500) DEFAULT NULL,
  sort int DEFAULT NULL,
  is_del char(1) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='module groups';

CREATE TABLE IF NOT EXISTS zzb_sys_native (
  id varchar(64) NOT NULL,
  code varchar(64) DEFAULT NULL,
  name varchar(255) DEFAULT NULL,
  show_name varchar(255) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_native_show_name (show_name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='native places';

CREATE TABLE IF NOT EXISTS zzb_sys_password_history (
  id varchar(64) NOT NULL,
  user_id varchar(64) DEFAULT NULL,
  password varchar(255) DEFAULT NULL,
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_sys_password_history_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='password history';

CREATE TABLE IF NOT EXISTS zzb_sys_role (
  id varchar(64) NOT NULL,
  name varchar(255) DEFAULT NULL,
  moudle_id varchar(64) DEFAULT NULL,
  role_type varchar(8) DEFAULT NULL,
  remark varchar(500) DEFAULT NULL,
  del_flag char(1) DEFAULT '0',
  disable_flag char(1) DEFAULT '0',
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  update_by varchar(64) DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_role_moudle (moudle_id, role_type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='roles';

CREATE TABLE IF NOT EXISTS zzb_sys_role_data (
  id varchar(64) NOT NULL,
  role_id varchar(64) DEFAULT NULL,
  data_resource_id varchar(64) DEFAULT NULL,
  moudle_id varchar(64) DEFAULT NULL,
  type varchar(32) DEFAULT NULL,
  data_type varchar(8) DEFAULT NULL,
  is_root char(1) DEFAULT NULL,
  resource_code varchar(255) DEFAULT NULL,
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_sys_role_data_role (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='data grants of roles';

CREATE TABLE IF NOT EXISTS zzb_sys_role_menu (
  id varchar(64) NOT NULL,
  role_id varchar(64) DEFAULT NULL,
  menu_resource_id varchar(64) DEFAULT NULL,
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_sys_role_menu_role (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='menu grants of roles';

CREATE TABLE IF NOT EXISTS zzb_sys_user_moudle (
  id varchar(64) NOT NULL,
  user_id varchar(64) DEFAULT NULL,
  moudle_id varchar(64) DEFAULT NULL,
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_sys_user_moudle_user (user_id),
  KEY idx_sys_user_moudle_moudle (moudle_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='modules available to users';

CREATE TABLE IF NOT EXISTS zzb_sys_user_role (
  id varchar(64) NOT NULL,
  user_id varchar(64) DEFAULT NULL,
  role_id varchar(64) DEFAULT NULL,
  create_by varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_sys_user_role_user (user_id),
  KEY idx_sys_user_role_role (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='roles of users';
