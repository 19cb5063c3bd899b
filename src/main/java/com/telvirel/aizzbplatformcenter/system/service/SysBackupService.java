package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBackup;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface SysBackupService extends IBaseService<SysBackup> {
    List<SysBackup> getList(Map<String, Object> params);

    /**
     * Unlike backupData, this takes no module id and declares no checked exceptions, so callers
     * handle no failures here.
     */
    void backupDataForAll(Const.BackupType backupType, String userName, String ip);

    /**
     * Callers must handle or propagate each declared exception, including InterruptedException.
     */
    void backupData(Const.BackupType backupType, String userName, String moduleId, String ip) throws InterruptedException, SQLException, NoSuchFieldException, IllegalAccessException, IOException;

    /**
     * Takes the module id and the path of the backup file to restore.
     */
    void restoreData(String moduleId, String dataFilePath) throws NoSuchFieldException, IllegalAccessException, SQLException;

    HostInfo getHostInfo(String moduleId) throws SQLException, NoSuchFieldException, IllegalAccessException;

    void removeBackupDataFile();
}
