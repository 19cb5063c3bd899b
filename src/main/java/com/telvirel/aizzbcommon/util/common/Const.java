/*
 * Groups the application's shared constants into nested interfaces by area, plus an enum of backup
 * types and a helper that maps a business system code to its department type. Interface fields are
 * implicitly public static final, so these are compile-time constants that callers compile in.
 * Many areas reuse the same literals, and flag conventions differ: some use "0" for enabled or
 * success, while TRUE uses "1". The nested interface named System hides java.lang.System for code
 * written inside Const.
 */
package com.telvirel.aizzbcommon.util.common;

/**
 * 公共常量定义
 *
 */
public class Const {
    /** 左后台 公共参数定义 **/
    public interface  StatusCode{
         /**
          * Kept as an int, unlike most values here, so it is compared with == rather than equals.
          */
         int SUCCESS_CODE = 20;
    }

    /** 左后台 业务 公共参数定义 **/
    public interface BussinessConst{
        /**
         * The public static final modifiers are what an interface field has anyway, so this
         * behaves like its unmarked neighbours.
         */
        public static final String DEPT_LOG_TYPE = "deptId";
    }
    /** 检察机关--警示教育--定义变量 **/
    public interface Jsjd{
          /**
           * Here "0" means enabled and "1" disabled, the reverse of Const.TRUE and Const.FALSE at
           * the end of the class, so the two pairs must not be mixed.
           */
          String ENABLE_FLAG_TRUE = "0"; //有效
          String ENABLE_FLAG_FLASE = "1"; //失效

          String BUTTON_COMMIT = "commit"; //进入流程

          /**
           * Each business mapping key is the DICT_YW_JSJD value followed by an underscore and an
           * index from 1 to 4.
           */
          String BUSINESS_JSDJ = "YW_JSJD_1";  //警示教育 业务字段映射
          String BUSINESS_PZJL = "YW_JSJD_2";  //陪执记录 业务字段映射
          String BUSINESS_CFWZ = "YW_JSJD_3";  //常发违纪类型 业务字段映射
          String BUSINESS_SYQMZZ = "YW_JSJD_4";  //随意签名作证 业务字段映射

          //警示教育 书籍配置码表所需参数
          String DICT_YW_JSJD = "YW_JSJD";  //第一级码表
          String DICT_GZDMLX_JSJD = "GZDMLX_JSJD"; //第二级
          String DICT_LDYS_JSJD = "LDYS_JSJD"; //第三级
     }
    public interface ResourceConstants {
        /**
         * Same string as CodeConstants.S_DEPT, so equals comparisons cannot tell the two apart.
         */
        String RESOURCE_TYPE_DAPE = "dept";
    }

    public interface DataCenter{
        /**
         * The first two source system values equal CollectSystem.SOURCE_CODE_GONGWUYUAN and
         * SOURCE_CODE_RENGONG, so either constant matches the same stored value.
         */
        String D_SOURCE_SYSTEM_GONWUYUAN = "gongwuyuan";
        String D_SOURCE_SYSTEM_RENGONG = "rengong";
        String D_SOURCE_SYSTEM_CADRE = "ganbu";
        String D_INFO_CHANGE_LOG_TYPE = "0";
        String PARENT_ORDER_BY = "001";
        /**
         * Each lock flag value is the lower-case form of its constant's suffix.
         */
        String LOCK_FLAG_A02 = "a02";
        String LOCK_FLAG_A02LEVEL = "a02level";
        String LOCK_FLAG_A05 = "a05";
        String LOCK_FLAG_A08 = "a08";
        String LOCK_FLAG_A36 = "a36";
    }
    public interface Dept{
          /**
           * Department levels are dash-joined paths: each child is its parent's value plus "-" and
           * a number, so "1-1-1" starts with "1-1", which starts with "1".
           */
          String DEPT_LEVEL_SW = "1";
          String DEPT_LEVEL_FSW = "1-1";
          String DEPT_LEVEL_FSQX = "1-1-1";
          String DEPT_LEVEL_SGDW = "1-2";  //市管单位
          String DEPT_LEVEL_SGDS = "1-3";
    }
    /***
     * 文件仓库配置常量
     */
    public interface FileType{
        /**
         * FILE_SYS_GBS equals LoginfoConstants.S_BIZ_GBS, and the last three values repeat those
         * of GbsFileClassify, so the same strings appear in both sets.
         */
        String FILE_SYS_GBS = "gbs";
        String FILE_SYS_COMMON = "common";
        String FILE_TEMP = "temp";
        String FILE_USERFILES = "userfiles";
        String FILE_NORMAL = "normal";
    }
    public interface GbsFileClassify{
        String GBS_TEMP = "temp";
        String GBS_USERFILES = "userfiles";
        String GBS_NORMAL = "normal";
    }

    /**
     * 备份类型
     */
    public enum BackupType {
        /**
         * Codes do not follow declaration order: HAND comes first with code "2" and AUTO second
         * with "1", so ordinal() and compareTo cannot stand in for getCode().
         */
        HAND("2", "手动"),
        AUTO("1", "自动"),
        RESTORE("3", "还原前备份"),
        UPGRADE("4", "升级备份");

        private String code;
        private String name;

        /**
         * Leaves code and name null; all four constants use the two-argument constructor instead.
         */
        BackupType() {
        }

        BackupType(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        /**
         * Each enum constant is one shared instance, so a setter call changes the code or name
         * seen by every user of that constant for the rest of the run.
         */
        public void setCode(final String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }
    }

    /** 数据采集来源系统 **/
    public interface CollectSystem{
        String SOURCE_CODE_GONGWUYUAN = "gongwuyuan";
        String SOURCE_CODE_RENGONG = "rengong";
    }

    /**
     * 定义分类码表classify_code
     *
     */
    public interface ClassifyCode {
        /**
         * 领导信息列表
         */
        /** 深圳地点 */
        String GB12405 = "GB12405";
        /** 职务分类 */
        String B0194 = "B0194";

        //领导信息列表公务员
        String sys_belong_manager = "sys_belong_manager";
        /**
         * Most constant names here equal their values, so the field name is the classify code
         * itself; GBT22613 and GBT22611 below are the exceptions.
         */
        String ZB04 = "ZB04";
        String ZB096 = "ZB096";
        String XZ11 = "XZ11";
        String ZB56 = "ZB56";
        String GB4761 = "GB4761";

        //其他
        String ZB18 = "ZB18";
        String ZB128 = "ZB128";
        String ZB19 = "ZB19";
        String ZB6502 = "ZB6502";

        String ZB6501 = "ZB6501";
        String ZB27 = "ZB27";
        String ZB31 = "ZB31";
        String ZB29 = "ZB29";
        String ZB30 = "ZB30";

        String GB16835 = "GB16835";

        String GB6864 = "GB6864";
        String ZB123 = "ZB123";
        String ZB24 = "ZB24";
        String GB8561 = "GB8561";
        String ZB139 = "ZB139";

        String ZB10 = "ZB10";
        String ZB09A = "ZB09A";
        String ZB132 = "ZB132";
        String ZB131 = "ZB131";
        String ZB122 = "ZB122";
        String ZB14 = "ZB14";
        String ZB129 = "ZB129";

        /**
         * 专业技术
         */
        String ZB42 = "ZB42";
        String ZB130 = "ZB130";
        /**
         * Java names cannot contain "/" or ".", so this name drops them while the value keeps
         * them; GB22612 below has no slash in its value at all.
         */
        String GBT22613 = "GB/T2261.3";
        String GB22612 = "GB22612";
        String GBT22611 = "GB/T2261.1";

        /** 核查数据类型 */
        String check_data_type = "check_data_type";

        /** 干部标签 */
        String cadreLabel = "cadreLabel";

    }

    /**
     * The log role constants below, with values audit, admin, confidentiality and user, appear
     * again under the same names in Const.System, which adds commonadmin and superadmin.
     */
    public interface LoginfoConstants {

        /** 操作日志类型：新增 */
        String S_OPTTYPE_INSERT = "insert";

        /** 操作日志类型：删除 */
        String S_OPTTYPE_DELETE = "delete";

        /** 操作日志类型：修改 */
        String S_OPTTYPE_UPDATE = "update";

        /** 操作日志类型：查询 */
        String S_OPTTYPE_SELECT = "select";

        /** 操作日志类型：登录 */
        String S_OPTTYPE_LOGIN = "login";

        /** 操作日志类型：登出 */
        String S_OPTTYPE_LOGOUT = "logout";

        /** 操作日志类型：导出 */
        String S_OPTTYPE_EXPORT = "export";

        /** 操作日志类型：导入 */
        String S_OPTTYPE_IMPORT = "import";

        /** 操作日志类型：上传 */
        String S_OPTTYPE_UPLOAD = "upload";

        /** 操作日志类型：下载 */
        String S_OPTTYPE_DOWNLOAD = "download";

        /** 操作日志类型：审核 */
        String S_OPTTYPE_AUDIT = "audit";

        /** 审计日志 */
        String S_LOGTYPE_AUDIT = "audit";

        /**
         * The string "audit" serves as an operation type, a log type and a log role in this
         * interface, so a stored value alone does not show which kind it is.
         */
        String S_LOGTYPE_OPT = "opt";

        /**
         * Joins the opt and audit log type values with an underscore.
         */
        String S_LOGTYPE_OPT_AUDIT = "opt_audit";

        /** 审计日志名字 */
        String S_LOGTYPE_AUDIT_NAME = "审计日志";

        /**
         * Display name paired with S_LOGTYPE_OPT, as the audit name above pairs with
         * S_LOGTYPE_AUDIT.
         */
        String S_LOGTYPE_OPT_NAME = "操作日志";

        /** 日志角色：审计员 */
        String S_LOGPERSON_AUDIT = "audit";

        /** 日志角色：系统管理员 */
        String S_LOGPERSON_ADMIN = "admin";

        /** 日志角色：保密员 */
        String S_LOGPERSON_CONFIDENT = "confidentiality";

        /** 日志角色：system管理员 */
        String S_LOGPERSON_USER = "user";

        /** 只记录一级日志 */
        String S_LOGLEVEL_FIRST = "1";
        /** 只记录二级日志 */
        String S_LOGLEVEL_SECOND = "2";

        /** 基础管理系统 */
        String S_BIZ_SYSTEM = "sys";

        /** 大数据管理系统 */
        String S_BIZ_DATA = "data";

        /**
         * getDeptTypeByBiz maps this value, like S_BIZ_SYSTEM and S_BIZ_DATA, to S_DEPT_ZZB.
         */
        String S_BIZ_GBS = "gbs";

        /**
         * S_BIZ_RIM and S_DEPT_RIM are both "rim", and getDeptTypeByBiz maps the first to the
         * second.
         */
        String S_BIZ_RIM = "rim";
        String S_BIZ_JSJD = "jsjd";

        String S_BIZ_CHPT = "chpt";
        String S_BIZ_POLL = "poll";

        String S_BIZ_FAM = "familymajor";

        String S_BIZ_ERAD = "eradudit";


        String S_BIZ_LXMT = "lxmeeting";

        String S_BIZ_INTO = "inspectiontour";

        String S_BIZ_STATISTICS = "statisticscenter";

        String S_BIZ_ZSH = "zsh";

        String S_BIZ_PLATFORM = "aizzb";

        /**
         * Equals System.MOUDLE_ID_GANBU and the suffix of CodeConstants.S_CODE_GANBU; it is a
         * numeric string, distinct from the word value of S_BIZ_GBS.
         */
        String S_BIZ_GBS_NUM = "500073";
        String  S_BIZ_MESSAGE = "message";
        /** 组织部 */
        String S_DEPT_ZZB = "zzb";

        /** 人大 */
        String S_DEPT_RIM = "rim";
        /** 政协 */
        String S_DEPT_SUPERVISION = "spv";

        String  S_BIZ_TEST = "test";

        String  S_BIZ_BZYN = "bzyn";

        String  S_BIZ_EXAMINE = "examine";//考核评价

        String  S_BIZ_LEADER_QUERY = "leaderInquiry_web";//领导询问

        String  S_BIZ_WORK_TOGETHER = "workTogether";//共同干事

        String S_BIZ_EMP = "employ";
        String S_BIZ_SEEK = "seek";
        String S_BIZ_ADVICE = "advice";
        /**
         * Begins with the S_BIZ_PLATFORM value.
         */
        String S_BIZ_NOCODE = "aizzbnocode";

    }
    /**
     * 定义一些系统系统
     * 主要是避免前端传入字段进行系统操作
     */
    public interface System {

        /** 日志角色：审计员 */
        String S_LOGPERSON_AUDIT = "audit";

        /** 日志角色：系统管理员 */
        String S_LOGPERSON_ADMIN = "admin";

        /** 日志角色：保密员 */
        String S_LOGPERSON_CONFIDENT = "confidentiality";

        /** 日志角色：普通用户 */
        String S_LOGPERSON_COMMON = "commonadmin";

        /** 日志角色：system系统,根据token权限判断是否有敏感数据 */
        String S_LOGPERSON_USER = "user";

        /** 日志角色：superadmin系统管理员 */
        String S_LOGPERSON_SUPERADMIN = "superadmin";


        //以下字段为获取资源时区分资源类型用
        /** 角色类型-菜单 **/
        String ROLE_TYPE_MENU = "0";
        /** 角色类型-数据 **/
        String ROLE_TYPE_DATA = "1";
        /** 角色类型-数据 **/
        String RESOURCE_TYPE_DATA = "data";
        /** 角色类型-数据类型 **/
        String RESOURCE_TYPE_TYPE = "type";
        /** 角色类型-菜单 **/
        String RESOURCE_TYPE_MENU = "menu";
        /** 系统配置 **/
        String SYS_CONDIG = "sys";

        /** 模块配置-是否是核心系统 **/
        String MOUDLE_TYPE_SUGGEST= "1"; //核心系统
        /**
         * Module types are the strings "0" and "1", compared with equals rather than as booleans.
         */
        String MOUDLE_TYPE_COMMON= "0"; //普通系统

        /** 单位配置默认唯一，**/
        String SUCCESS= "0"; //登录成功
        /**
         * Login results use "0" for success and "1" for failure, the opposite sense of Const.TRUE
         * and Const.FALSE, and unrelated to StatusCode.SUCCESS_CODE.
         */
        String NOTSUCCESS= "1";//登录失败

        /** 干部监督系统 **/
        String MOUDLE_ID_GANBU= "500073";
        /** 基础管理系统 **/
        String MOUDLE_ID_SYS= "sys";
        /** 大数据管理系统 **/
        String MOUDLE_ID_DATA= "data";
        /** 人大管理系统 **/
        String MOUDLE_ID_RIM= "rim";
        /** 系统配置-首次登录 **/
        String LOGIN_FIRST= "2";
        /** 系统配置-关注对象 **/
        String LOGIN_FOCUS= "3";
        /** 系统配置-无需关注 **/
        String LOGIN_IGNORE= "1";
        /** 系统配置-初始状态 **/
        String LOGIN_INIT= "0";

    }

    /**
     * 映射
     */
    public interface CodeConstants {
        /**模块类型code**/
        String S_CODE = "code";
        /**模块内部类型codeinner**/
        String S_CODEINNER = "codeinner";
        /**user-token信息**/
        String S_USER = "user";
        /**dept-机构信息**/
        String S_DEPT = "dept";

        /**映射翻译-业务类型buscode**/
        String S_BUS_CODE = "buscode";

        /**干部监督模块配置**/
        String S_CODE_GANBU = "code-500073";
        /** 基于字段翻译-干部配置**/
        String S_CODE_RIM = "code-rim";

        /**映射翻译-呈现方式：自身替换**/
        String S_SHOWTYPE_SELF = "self";
        /**映射翻译-呈现方式：追加替换**/
        String S_SHOWTYPE_APPEND = "append";

        /**映射翻译-翻译方式：全局**/
        String S_TRANSTYPE_PUBLIC = "public";
        /**映射翻译-翻译方式：局部**/
        String S_TRANSTYPE_PRIVITE = "private";

    }
    /**
     * S_CONFIG_FIRST_LOGIN is "1" while System.LOGIN_FIRST is "2", so the two first-login
     * constants are not interchangeable.
     */
    public interface Config{
        /** 自动锁定时间 **/
        String S_CONFIG_LOCKTIME = "locktime";
        /** 超时时间 **/
        String S_CONFIG_TIMEOUT = "timeout";

        /** 数据自动获取设置 **/
        String S_CONFIG_AUTOMATIC_REQUESTS = "automaticRequest";
        /** 审计日志 **/
        String S_CONFIG_ALOG = "auditLogOnOff";
        /** 操作日志 **/
        String S_CONFIG_OLOG = "optLogOnOff";
        /** 开关 **/
        String S_CONFIG_ON = "on";
        /**
         * Switch values are the words on and off, not the "1" and "0" of TRUE and FALSE.
         */
        String S_CONFIG_OFF = "off";

        /** 项目图标 **/
        String S_PROJECT_ICON = "projectIcon";
        /** 项目图片 **/
        String S_PROJECT_IMG = "projectImg";
        /** 单位类型 CONFIG_KEY **/
        String S_CONFIG_DEPT_TYPE = "deptType";
        /** 弱口令管理 **/
        String S_CONFIG_WEAKPASSWORD = "weakpassword";
        /** 是否启用登录周期 **/
        String S_CONFIG_LOGINCYCLEONOFF = "loginCycleOnOff";
        /** 是否启用周口令检测 **/
        String S_CONFIG_PASSWORD_CHECK_ON_OFF = "weekPasswordOnOff";

        /** 初次登录 **/
        String S_CONFIG_FIRST_LOGIN = "1";

        /** 组织部参数 **/
        String S_CONFIG_ZZB = "zzb";

        /** 账号锁定时间 **/
        String S_CONFIG_ACCOUNT_LOCKTIME = "accountLockTime";

        /** 密码强度 **/
        String S_CONFIG_PASSWORD_NORMAL = "pdNormalOrStrong";

        /** 强制修改 **/
        String S_CONFIG_FORCE_CHANGE = "forceChange";

        /** 启用弱口令检测 **/
        String S_CONFIG_WEAK_USER_NAME = "weakUserName";

        /** 日志保留时间 **/
        String S_CONFIG_LOG_RETENTION_TIME = "logRetentionTime";

        /** 文件密码 **/
        String S_CONFIG_FILE_PASSWORD = "filePassword";

        /** 默认密码 **/
        String S_CONFIG_DEFAULT_PASSWORD = "defaultPassword";

        /** 口令保护 **/
         String SWITCH_PASSWORD = "switchPassword";

        /** 人员限制 **/
        String USER_LIMIT = "userLimit";

        /** 是否打印 **/
         String SWITCH_PRINT = "switchPrint";

        /** 12380人员限制 **/
        String DEPT_12380_LIMIT = "dept12380Limit";

        /** 统计系统选择 **/
        String STATISTICS_SYSTEM = "statisticsSystem";

        /** APP单位 **/
        String DEPT_MAPPING = "deptMapping";

        /** 配置开通类型 **/
        String OPEN_TYPE = "openType";

    }

    /**
     * 获取单位类型
     * @Param: [str]
     * @return: java.lang.String
     */
    public static String  getDeptTypeByBiz(String str){
        // Starts as null and is set only by a matching branch. Example: "gbs", "sys" or "data"
        // give "zzb", "rim" gives "rim", and "jsjd" or null gives null. Each equals is called on
        // the constant, so a null argument does not throw.
        String deptType=null;
        if (LoginfoConstants.S_BIZ_GBS.equals(str) || LoginfoConstants.S_BIZ_SYSTEM.equals(str) || LoginfoConstants.S_BIZ_DATA.equals(str)){
            deptType= LoginfoConstants.S_DEPT_ZZB;
        }else if (LoginfoConstants.S_BIZ_RIM.equals(str)){
            deptType= LoginfoConstants.S_DEPT_RIM;
        }
        return  deptType;
    }

    /**
     * false
     */
    public static final String FALSE = "0";

    /**
     *true
     */
    public static final String TRUE = "1";

    /**
     * 未知默认字符
     */
    public final static String S_DEFAULT_STR = "未知";
}
