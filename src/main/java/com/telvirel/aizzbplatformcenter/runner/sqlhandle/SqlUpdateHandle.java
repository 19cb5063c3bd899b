/*
 * Contract for initializing or updating one module's database, each call returning a SqlExecInfo
 * and taking a listener for events.
 */
package com.telvirel.aizzbplatformcenter.runner.sqlhandle;

import com.telvirel.aizzbcommon.modulemanage.ModuleDataMessenger;
import com.telvirel.aizzbplatformcenter.runner.SqlUpdateConfig;

public interface SqlUpdateHandle {

    /**
     * Joined with the file name below, gives initsql/initversion.sql.
     */
    String INIT_VERSIONTABLE_PATH = "initsql/";
    String INIT_VERSIONTBALE_NAME = "initversion.sql";

    /*
     * 版本执行方式字典值
     * V:更新
     * C:初始化，创建
     * */
    String VERSION_UPDATE = "V";
    String VERSION_CREATE = "C";


    /**
     * The listener is a raw type, so getResult yields Object here.
     */
    SqlExecInfo initDBFrom(String moduleId, ModuleDataMessenger messenger, ModuleDataMessenger platformDataMessenger, SqlUpdateConfig config, SqlUpdateEventListener listener) throws Exception;

    SqlExecInfo updateDBFrom(String moduleId, ModuleDataMessenger messenger, ModuleDataMessenger platformDataMessenger, SqlUpdateConfig config, SqlUpdateEventListener listener) throws Exception;


}
