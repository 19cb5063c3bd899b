/*
 * Runs a full automatic backup on the cron schedule read from the property aizzb.backup.taskCron,
 * then calls the backup service's file removal step.
 */
package com.telvirel.aizzbplatformcenter.authority.scheduled;

import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbplatformcenter.system.service.SysBackupService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 定时备份
 */
@Component
public class BackupScheduled {

    @Autowired
    private SysBackupService sysBackupService;

    /**
     * 定时备份数据，执行时间由配置项决定
     */
    @Scheduled(cron = "${aizzb.backup.taskCron}")
    public void backupScheduleData() {
        // Fixed arguments are used because a scheduled run has no calling user, and the backup
        // call completes before the removal call starts.
        sysBackupService.backupDataForAll(Const.BackupType.AUTO, "admin", "127.0.0.1");
        sysBackupService.removeBackupDataFile();
    }

}
