/*
 * Drives the backup, restore, version, disk and temp-folder endpoints and tasks of the running
 * platform, then checks the results in the database through jdbc and on disk. Backup rows are told
 * apart by backup_type: '1' is a scheduled backup, '2' a backup by hand, '3' the backup taken
 * before a restore and '4' the backup taken before an upgrade. Tests that change shared beans put
 * the original value back in finally blocks, so that later tests see the normal settings. These
 * beans are BackUpConfig, SqlUpdateConfig, the live data source properties and the
 * VersionController lock counter.
 */
package com.telvirel.aizzbplatformcenter.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbplatformcenter.authority.scheduled.BackupScheduled;
import com.telvirel.aizzbplatformcenter.runner.SqlUpdateConfig;
import com.telvirel.aizzbplatformcenter.scheduled.TimeDelTempTask;
import com.telvirel.aizzbplatformcenter.strategy.databack.DataBackStrategy;
import com.telvirel.aizzbplatformcenter.strategy.databack.DataBackUpFactory;
import com.telvirel.aizzbplatformcenter.strategy.databack.DmDataBackStrategy;
import com.telvirel.aizzbplatformcenter.strategy.databack.HighgoDataBackStrategy;
import com.telvirel.aizzbplatformcenter.strategy.databack.KingbaseDataBackStrategy;
import com.telvirel.aizzbplatformcenter.strategy.databack.MysqlDataBackStrategy;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;
import com.telvirel.aizzbplatformcenter.system.service.BackUpConfig;
import com.telvirel.aizzbplatformcenter.version.controller.VersionController;
import com.telvirel.aizzbweb.ContextTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Backup and restore of the platform's tables (mysqldump / mysql), the version check and upgrade,
 * the disk usage log and the scheduled clean-ups.
 */
class BackupAndVersionTest extends ContextTestBase {

    /**
     * The backupPassword that handRestore accepts in this context; any other value, or none, is
     * refused with status 40.
     */
    private static final String RESTORE_KEY = "CHANGE_ME_RESTORE_KEY";

    /**
     * Newest backup of one type by opera_time; queryForObject throws when no row of that type
     * exists, so callers must first make sure such a backup exists.
     */
    private String newestBackupId(String type) {
        return jdbc.queryForObject("SELECT backup_id FROM zzb_sys_backup WHERE backup_type=? ORDER BY opera_time DESC LIMIT 1",
                String.class, type);
    }

    private String filePath(String backupId) {
        return jdbc.queryForObject("SELECT file_path FROM zzb_sys_backup WHERE backup_id=?", String.class, backupId);
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    // ---------------------------------------------------------------- backup and restore

    @Test
    void twoBackupsAreListedAndRestoringTheOlderBringsBackARowDeletedAfterIt() throws Exception {
        String token = loginAdmin();
        // The first module offered for backup must be the platform module "aizzb", which the hand
        // backups below use.
        assertEquals("aizzb", call("/sys/backup/selectMoudleForBackUp", token).getJSONArray("data").getJSONObject(0).getString("id"));

        // Both backups are taken while this row exists and it is deleted afterwards, so its return
        // after the restore proves the older dump was loaded.
        jdbc.update("INSERT INTO zzb_sys_config_type (id, name) VALUES ('bk_restore_probe', 'probe')");
        assertEquals(20, call("/sys/backup/handBackup", token, "moduleId", "aizzb").getIntValue("status"));
        String older = newestBackupId("2");
        Thread.sleep(1100); // file names carry the second
        // This second backup leaves out moduleId and must still succeed as a hand backup.
        assertEquals(20, call("/sys/backup/handBackup", token).getIntValue("status"));
        String newer = newestBackupId("2");

        // The page holds 2 rows of hand backups of aizzb with the newest first, so index 0 must be
        // the newer backup and index 1 the older one.
        JSONObject page = call("/sys/backup/getPageSysBackup", token, "page", "1", "rows", "2", "backupType", "2", "involvedSys", "aizzb");
        JSONArray rows = page.getJSONArray("data");
        assertEquals(newer, rows.getJSONObject(0).getString("backupId"));
        assertEquals(older, rows.getJSONObject(1).getString("backupId"));
        assertEquals("组工系统平台", rows.getJSONObject(1).getString("involvedSysName"));
        assertEquals(ADMIN, rows.getJSONObject(1).getString("operaUser"));
        assertTrue(new File(filePath(older)).isFile());
        assertTrue(new File(filePath(newer)).isFile());

        jdbc.update("DELETE FROM zzb_sys_config_type WHERE id='bk_restore_probe'");
        // The restore first takes a safety backup, and waiting keeps that file's name, which
        // carries the second, apart from the newer backup's file.
        Thread.sleep(1100);
        assertEquals(20, call("/sys/backup/handRestore", token, "backupId", older, "backupPassword", RESTORE_KEY).getIntValue("status"));
        assertEquals(1, count("SELECT COUNT(*) FROM zzb_sys_config_type WHERE id='bk_restore_probe'"));
        // a safety backup was made first; the history itself is not part of a dump
        assertTrue(new File(filePath(newestBackupId("3"))).isFile());
        assertEquals(1, count("SELECT COUNT(*) FROM zzb_sys_backup WHERE backup_id=?", newer));
        // Removes the probe row the restore brought back, so other tests see the table as before.
        jdbc.update("DELETE FROM zzb_sys_config_type WHERE id='bk_restore_probe'");
    }

    @Test
    void aRestoreNeedsTheRestoreKeyAndAKnownBackup() throws Exception {
        String token = loginAdmin();
        String any = newestBackupId("4"); // every start makes an upgrade backup
        // Counts safety backups so that the end can prove that none of the refused restores made
        // one.
        int restores = count("SELECT COUNT(*) FROM zzb_sys_backup WHERE backup_type='3'");
        JSONObject wrong = call("/sys/backup/handRestore", token, "backupId", any, "backupPassword", "12380User");
        assertEquals(40, wrong.getIntValue("status"));
        assertEquals("数据还原秘钥为空或者不正确", wrong.getString("msg"));
        // A missing backupPassword is refused with the same status as a wrong one.
        assertEquals(40, call("/sys/backup/handRestore", token, "backupId", any).getIntValue("status"));
        // A correct key with an unknown id is refused before any safety backup is taken, with the
        // bad id named in the message.
        JSONObject unknown = call("/sys/backup/handRestore", token, "backupId", "no-such-backup", "backupPassword", RESTORE_KEY);
        assertEquals("错误的参数：no-such-backup", unknown.getString("msg"));
        assertEquals(restores, count("SELECT COUNT(*) FROM zzb_sys_backup WHERE backup_type='3'"));
    }

    @Test
    void backupAndRestoreAreRefusedWithoutTheExecutorFolder() throws Exception {
        String token = loginAdmin();
        BackUpConfig config = context.getBean(BackUpConfig.class);
        String executorPath = config.getExecutorPath();
        int before = count("SELECT COUNT(*) FROM zzb_sys_backup");
        try {
            // With a folder that does not exist, both endpoints refuse with the same message
            // before a dump runs; finally puts the real path back.
            config.setExecutorPath("/no/such/folder");
            assertEquals("数据库备份执行器配置不正确", call("/sys/backup/handBackup", token).getString("msg"));
            assertEquals("数据库备份执行器配置不正确", call("/sys/backup/handRestore", token,
                    "backupId", newestBackupId("4"), "backupPassword", RESTORE_KEY).getString("msg"));
        } finally {
            config.setExecutorPath(executorPath);
        }
        // No history row was written by either refused call.
        assertEquals(before, count("SELECT COUNT(*) FROM zzb_sys_backup"));
    }

    @Test
    void aBackupWhoseDumpOrZipFailsIsAnErrorAndLeavesNoRecord() throws Exception {
        String token = loginAdmin();
        // This is the properties object the platform's backup reads, so a wrong password here
        // makes the dump fail for real.
        DataSourceProperties props = context.getBean(DataMessengerHolder.class).getPlatformDataMessenger().getDataSourceProperties();
        SqlUpdateConfig sqlConfig = context.getBean(SqlUpdateConfig.class);
        String password = props.getPassword();
        String softVersion = sqlConfig.getSoftVersion();
        int before = count("SELECT COUNT(*) FROM zzb_sys_backup");
        try {
            props.setPassword("wrong"); // mysqldump is refused
            // A failed dump answers with a server error, which reaches the test as
            // HttpServerErrorException.
            assertThrows(HttpServerErrorException.class, () -> call("/sys/backup/handBackup", token));
            // The password is put back before the second case, so that only the missing archive
            // folder can make that backup fail.
            props.setPassword(password);
            sqlConfig.setSoftVersion(softVersion + "/x"); // the archive's folder is missing
            assertThrows(HttpServerErrorException.class, () -> call("/sys/backup/handBackup", token));
        } finally {
            props.setPassword(password);
            sqlConfig.setSoftVersion(softVersion);
        }
        // Neither failure leaves a history row behind.
        assertEquals(before, count("SELECT COUNT(*) FROM zzb_sys_backup"));
    }

    @Test
    void theHistoryFiltersByDateAndUser() throws Exception {
        String token = loginAdmin();
        // No backup is older than the year-2000 end date, and no backup was made by that user, so
        // both totals are zero.
        assertEquals(0, call("/sys/backup/getPageSysBackup", token, "page", "1", "rows", "5", "dateEnd", "2000-01-01").getIntValue("total"));
        assertEquals(0, call("/sys/backup/getPageSysBackup", token, "page", "1", "rows", "5", "operaUser", "nobody-here").getIntValue("total"));
        // The day of the latest upgrade backup is used as both start and end, so the filter must
        // treat dateEnd as the whole day for that backup to be found.
        String today = jdbc.queryForObject("SELECT DATE_FORMAT(MAX(opera_time), '%Y-%m-%d') FROM zzb_sys_backup WHERE backup_type='4'", String.class);
        JSONObject upgrade = call("/sys/backup/getPageSysBackup", token, "page", "1", "rows", "5", "backupType", "4",
                "dateStart", today, "dateEnd", today);
        assertTrue(upgrade.getIntValue("total") >= 1);
        // The upgrade backup belongs to no user, so operaUser is null.
        assertNull(upgrade.getJSONArray("data").getJSONObject(0).getString("operaUser"));
    }

    @Test
    void theScheduledBackupCopiesItsFileAndRemovesAutomaticBackupsOlderThanSixMonths() throws Exception {
        BackUpConfig config = context.getBean(BackUpConfig.class);
        // The copy folder sits beside the save folder and receives a second copy of every
        // scheduled backup.
        File copyDir = new File(new File(config.getSavePath()).getParentFile(), "backup-copy");
        copyDir.mkdirs();
        File old = new File(config.getSavePath(), "DatabaseBackup_bk_old.data");
        File oldCopy = new File(copyDir, old.getName());
        File recent = new File(config.getSavePath(), "DatabaseBackup_bk_recent.data");
        // The files exist so that the clean-up can be seen deleting them, or leaving them alone.
        Files.write(old.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        Files.write(oldCopy.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        Files.write(recent.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        String insert = "INSERT INTO zzb_sys_backup (backup_id, involved_sys, opera_time, file_path, backup_type) VALUES (?, 'sys', ?, ?, ?)";
        // Automatic and far older than six months: its row, its file and its copy must all go.
        jdbc.update(insert, "bk_auto_old", "2000-01-01 00:00:00", old.getAbsolutePath(), "1");
        // Same file and age but made by hand, so its row must stay.
        jdbc.update(insert, "bk_hand_old", "2000-01-01 00:00:00", old.getAbsolutePath(), "2");
        // Automatic but only one month old, so its row and file must stay.
        jdbc.update("INSERT INTO zzb_sys_backup (backup_id, involved_sys, opera_time, file_path, backup_type) "
                + "VALUES ('bk_auto_recent', 'sys', NOW() - INTERVAL 1 MONTH, ?, '1')", recent.getAbsolutePath());
        String savePathCopy = config.getSavePathCopy();
        // Counts automatic backups from the last day, so that the check below sees exactly one new
        // backup.
        int autos = count("SELECT COUNT(*) FROM zzb_sys_backup WHERE backup_type='1' AND opera_time > NOW() - INTERVAL 1 DAY");
        try {
            config.setSavePathCopy(copyDir.getAbsolutePath());
            context.getBean(BackupScheduled.class).backupScheduleData();
        } finally {
            config.setSavePathCopy(savePathCopy);
        }
        assertEquals(autos + 1, count("SELECT COUNT(*) FROM zzb_sys_backup WHERE backup_type='1' AND opera_time > NOW() - INTERVAL 1 DAY"));
        // newestBackupId("1") finds the backup the scheduled run just made; its file name must
        // exist in both folders.
        String made = new File(filePath(newestBackupId("1"))).getName();
        assertTrue(new File(config.getSavePath(), made).isFile());
        assertTrue(new File(copyDir, made).isFile());

        assertEquals(0, count("SELECT COUNT(*) FROM zzb_sys_backup WHERE backup_id='bk_auto_old'"));
        assertFalse(old.exists());
        // The copy in the copy folder is deleted along with the original.
        assertFalse(oldCopy.exists());
        assertEquals(1, count("SELECT COUNT(*) FROM zzb_sys_backup WHERE backup_id='bk_hand_old'"));
        assertEquals(1, count("SELECT COUNT(*) FROM zzb_sys_backup WHERE backup_id='bk_auto_recent'"));
        assertTrue(recent.exists());
        // Removes the rows the clean-up kept; bk_auto_old is already gone.
        jdbc.update("DELETE FROM zzb_sys_backup WHERE backup_id IN ('bk_hand_old', 'bk_auto_recent')");
        recent.delete();
    }

    // ---------------------------------------------------------------- version

    @Test
    void aCurrentDatabaseAnswers20AndSelectVersionShowsBothVersions() throws Exception {
        // Called without a token; the outer status is the call's answer and data.status is the
        // version verdict, where 20 means software and database agree.
        JSONObject valid = call("/version/validVersion", null);
        assertEquals(20, valid.getIntValue("status"));
        assertEquals(20, valid.getJSONObject("data").getIntValue("status"));
        JSONObject versions = call("/version/selectVersion", loginAdmin(), "moduleId", "sys").getJSONObject("data");
        assertEquals("V1.0.1", versions.getString("softwareVersion"));
        // The database version shown is the highest recorded UPDATE version of aizzb, with a "V"
        // prefix.
        assertEquals("V" + latestDbVersion(), versions.getString("dbVersion"));
    }

    /**
     * compare(b, a) sorts in descending order, so 1.0.10 comes before 1.0.9 and get(0) is the
     * highest; get(0) throws when aizzb has no UPDATE row.
     */
    private String latestDbVersion() {
        List<String> versions = jdbc.queryForList(
                "SELECT db_version FROM zzb_db_version WHERE moulde_name='aizzb' AND type='UPDATE' AND del_flag='0'", String.class);
        versions.sort((a, b) -> com.telvirel.aizzbplatformcenter.runner.VersionComparator.compare(b, a));
        return versions.get(0);
    }

    @Test
    void softwareAheadAnswers40EndsOtherSessionsAndDoUpdateVersionAppliesThePendingScript() throws Exception {
        SqlUpdateConfig sqlConfig = context.getBean(SqlUpdateConfig.class);
        String softVersion = sqlConfig.getSoftVersion();
        String pending = latestDbVersion() + ".1";
        String dir = context.getBean(DataMessengerHolder.class).getPlatformDataMessenger().getModuleLocationJarPath()
                + "initsql/aizzb/mysql/";
        // The part of the name after "__" becomes the remarks of the new zzb_db_version row, which
        // is checked as 'aizzb_backup_probe' below.
        File script = new File(dir, "V" + pending + "__aizzb_backup_probe.sql");
        String mine = loginAdmin();
        String other = loginAdmin();
        try {
            // softVersion takes "module-version" entries, here a single aizzb entry that is ahead
            // of the database.
            sqlConfig.setSoftVersion("aizzb-" + pending);
            JSONObject valid = call("/version/validVersion", mine);
            // 40 means the software is ahead of the database and an upgrade is pending.
            assertEquals(40, valid.getJSONObject("data").getIntValue("status"), valid.toJSONString());
            assertEquals(20, call("/version/selectVersion", mine).getIntValue("status"));
            // The session that ran the check stays valid, while the second admin session answers
            // status 0 because the check ended it.
            assertEquals(0, call("/version/selectVersion", other).getIntValue("status"));
            // until the upgrade is done, nobody else can run the check
            assertEquals("有人正在验证数据库版本，请重新登录。。。。。。", call("/version/validVersion", null).getString("msg"));

            // The script must exist before doUpdateVersion runs; it creates a table and a row that
            // prove it was executed.
            Files.write(script.toPath(), ("CREATE TABLE IF NOT EXISTS zzb_backup_probe (id varchar(64) NOT NULL, PRIMARY KEY (id));\n"
                    + "INSERT INTO zzb_backup_probe (id) VALUES ('applied');\n").getBytes(StandardCharsets.UTF_8));
            int upgrades = count("SELECT COUNT(*) FROM zzb_sys_backup WHERE backup_type='4'");
            // The upgrade is called without a token and must record the version, run the script
            // and take one upgrade backup.
            JSONObject update = call("/version/doUpdateVersion", null);
            assertEquals(20, update.getIntValue("status"), update.toJSONString());
            assertEquals(1, count("SELECT COUNT(*) FROM zzb_db_version WHERE moulde_name='aizzb' AND type='UPDATE' AND db_version=? AND remarks='aizzb_backup_probe'", pending));
            assertEquals(1, count("SELECT COUNT(*) FROM zzb_backup_probe WHERE id='applied'"));
            assertEquals(upgrades + 1, count("SELECT COUNT(*) FROM zzb_sys_backup WHERE backup_type='4'"));

            // againUpdateVersion releases the lock, after which the check passes again and the new
            // version is shown.
            assertEquals(20, call("/version/againUpdateVersion", null).getIntValue("status"));
            assertEquals(20, call("/version/validVersion", null).getJSONObject("data").getIntValue("status"));
            assertEquals("V" + pending, call("/version/selectVersion", mine).getJSONObject("data").getString("dbVersion"));
        } finally {
            script.delete();
            sqlConfig.setSoftVersion(softVersion);
            // the check stays locked after a 40 until /againUpdateVersion; unlock it if the test stopped before
            Object controller = AopTestUtils.getTargetObject(context.getBean(VersionController.class));
            ((AtomicInteger) ReflectionTestUtils.getField(controller, "atomicInteger")).set(0);
            // Removes the recorded version, so later tests compute latestDbVersion from the
            // original rows.
            jdbc.update("DELETE FROM zzb_db_version WHERE moulde_name='aizzb' AND db_version=?", pending);
            jdbc.execute("DROP TABLE IF EXISTS zzb_backup_probe");
        }
    }

    @Test
    void aDatabaseAheadOfTheSoftwareAnswers70AndNoSoftwareVersionAnswers60() throws Exception {
        SqlUpdateConfig sqlConfig = context.getBean(SqlUpdateConfig.class);
        String softVersion = sqlConfig.getSoftVersion();
        // A database version above the software's, for example 1.0.10.7.
        String ahead = latestDbVersion() + ".7";
        try {
            jdbc.update("INSERT INTO zzb_db_version (id, moulde_name, db_version, type, create_date, del_flag) "
                    + "VALUES ('bk_version_ahead', 'aizzb', ?, 'UPDATE', NOW(), '0')", ahead);
            JSONObject older = call("/version/validVersion", null);
            // Unlike 40 and 60, which come inside data, the 70 verdict is the top-level status and
            // comes with its own message.
            assertEquals(70, older.getIntValue("status"));
            assertEquals("软件版本低于数据库版本", older.getString("msg"));
            jdbc.update("DELETE FROM zzb_db_version WHERE id='bk_version_ahead'");

            // An empty software version gives verdict 60 instead of a comparison.
            sqlConfig.setSoftVersion("");
            assertEquals(60, call("/version/validVersion", null).getJSONObject("data").getIntValue("status"));
        } finally {
            sqlConfig.setSoftVersion(softVersion);
            jdbc.update("DELETE FROM zzb_db_version WHERE id='bk_version_ahead'");
        }
        // Once the settings are put back, the verdict returns to 20.
        assertEquals(20, call("/version/validVersion", null).getJSONObject("data").getIntValue("status"));
    }

    @Test
    void validVersionChecksTheRequestedModuleAndAFailedCheckDoesNotLockIt() throws Exception {
        SqlUpdateConfig sqlConfig = context.getBean(SqlUpdateConfig.class);
        String softVersion = sqlConfig.getSoftVersion();
        Object controller = AopTestUtils.getTargetObject(context.getBean(VersionController.class));
        try {
            // Only the aizzb entry of the comma-separated list is compared, so the higher version
            // of the other module makes no difference.
            sqlConfig.setSoftVersion("other-9.9.9,aizzb-" + latestDbVersion());
            assertEquals(20, call("/version/validVersion", null).getJSONObject("data").getIntValue("status"));
            sqlConfig.setSoftVersion("aizzb-" + latestDbVersion() + ".1");
            // With the software ahead, a token that cannot be validated fails with the CAS message
            // instead of a 40 verdict.
            assertEquals("cas验证出现错误", call("/version/validVersion", "not-a-token").getString("msg"));
            sqlConfig.setSoftVersion(softVersion);
            // The next check answers normally, which shows the failed check did not take the lock.
            assertEquals("版本信息", call("/version/validVersion", null).getString("msg"));
        } finally {
            sqlConfig.setSoftVersion(softVersion);
            ((AtomicInteger) ReflectionTestUtils.getField(controller, "atomicInteger")).set(0);
        }
    }

    // ---------------------------------------------------------------- disk and temp folders

    @Test
    void testDiskLogsThisMachinesDiskUsage() {
        // Spring Boot publishes the actual port of the running test server under
        // local.server.port.
        String port = context.getEnvironment().getProperty("local.server.port");
        int before = count("SELECT COUNT(*) FROM zzb_sys_loginfo WHERE log_content LIKE '磁盘总容量%'");
        // Called with a plain RestTemplate and no token.
        JSONObject answer = JSON.parseObject(new RestTemplate().getForObject("http://localhost:" + port + "/sys/disk/testDisk", String.class));
        assertEquals(20, answer.getIntValue("status"));
        List<Map<String, Object>> rows = jdbc.queryForList(
                "SELECT log_content FROM zzb_sys_loginfo WHERE log_content LIKE '磁盘总容量%' ORDER BY create_time DESC");
        assertEquals(before + 1, rows.size());
        // The newest log line starts with the total capacity in GB with two decimals, for example
        // "磁盘总容量:465.76GB, …".
        assertTrue(String.valueOf(rows.get(0).get("log_content")).matches("磁盘总容量:\\d+\\.\\d{2}GB, .*"), String.valueOf(rows.get(0)));
    }

    @Test
    void theTempTaskRemovesTheTempFolderUnderTheClasspathRoot() throws Exception {
        // getResource("") is the classpath root folder, and the task deletes its "temp" folder.
        File temp = new File(TimeDelTempTask.class.getClassLoader().getResource("").toURI().getPath(), "temp");
        File inner = new File(temp, "common/bk/file.txt");
        inner.getParentFile().mkdirs();
        Files.write(inner.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        // The whole temp folder goes, including nested folders and files.
        context.getBean(TimeDelTempTask.class).delGbsTempFile();
        assertFalse(temp.exists());
    }

    // ---------------------------------------------------------------- choice of strategy

    @Test
    void theStrategyIsChosenByTheDriverClassTheUrlResolvesTo() {
        assertTrue(DataBackUpFactory.getDataBase("com.mysql.cj.jdbc.Driver") instanceof MysqlDataBackStrategy);
        assertTrue(DataBackUpFactory.getDataBase("dm.jdbc.driver.DmDriver") instanceof DmDataBackStrategy);
        assertTrue(DataBackUpFactory.getDataBase("com.kingbase8.Driver") instanceof KingbaseDataBackStrategy);
        assertTrue(DataBackUpFactory.getDataBase("com.highgo.jdbc.Driver") instanceof HighgoDataBackStrategy);
        // A driver with no strategy gets null, not an exception.
        assertNull(DataBackUpFactory.getDataBase("org.h2.Driver"));

        DataSourceProperties props = new DataSourceProperties();
        props.setUrl("jdbc:kingbase8://db.example:54321/aizzb");
        // The driver class is derived from the URL first, because the factory chooses the strategy
        // by driver class.
        props.setDriverClassName(DataSourceUtil.determineDriverClassNameFromUrl(props.getUrl()));
        assertEquals("kingbase", DataBackUpFactory.getDataBase(props).getDataSourceTypeShortName());
        // the running platform's data source resolves to the MySQL strategy
        DataSourceProperties platform = context.getBean(DataMessengerHolder.class).getPlatformDataMessenger().getDataSourceProperties();
        assertTrue(DataBackUpFactory.getDataBase(platform) instanceof MysqlDataBackStrategy);
    }

    @Test
    void hostPortAndDatabaseComeFromTheJdbcUrl() {
        DataSourceProperties props = new DataSourceProperties();
        props.setUrl("jdbc:mysql://db.example:3307/aizzb_x?useSSL=false");
        // Host, port and database are read from the URL, and the query after "?" is not part of
        // the database name.
        HostInfo info = DataBackStrategy.generateHostInfo(props);
        assertEquals("db.example", info.getHost());
        assertEquals(3307, info.getPort());
        assertEquals("aizzb_x", info.getDataBase());
    }

    @Test
    void highgoReadsAUrlWithoutQueryDrainsAVerboseDumpAndReportsAFailedRestore() throws Exception {
        File bin = new File("target/highgo").getAbsoluteFile(); // stand-ins for the Highgo tools
        bin.mkdirs();
        File dump = new File(bin, "pg_dump");
        File restore = new File(bin, "pg_restore");
        // The dump writes 300000 bytes to stderr; an export that waits without reading that stream
        // would block on a full pipe, which the 30-second limit below catches.
        Files.write(dump.toPath(), "#!/bin/sh\nyes x | head -c 300000 >&2\n".getBytes(StandardCharsets.UTF_8));
        // The restore always exits 1, so restoreData must report false.
        Files.write(restore.toPath(), "#!/bin/sh\nexit 1\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(dump.setExecutable(true) && restore.setExecutable(true));
        DataSourceProperties props = new DataSourceProperties();
        props.setUrl("jdbc:highgo://db.example:5866/aizzb_y");
        props.setUsername("hg_user");
        props.setPassword("hg_pass");
        javax.sql.DataSource dataSource = context.getBean(DataMessengerHolder.class).getPlatformDataMessenger().getDataSource();
        HighgoDataBackStrategy highgo = new HighgoDataBackStrategy();
        // A URL with no query string still yields the database name.
        assertEquals("aizzb_y", highgo.getHostInfo(props, dataSource).getDataBase());
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(30), () -> assertTrue(highgo.exportDatabaseTool("db.example", "5866",
                "hg_user", "hg_pass", bin + "/", "f.dump", "aizzb_y", bin.getPath(), null, "aizzb", false)));
        assertFalse(highgo.restoreData(props, dataSource, bin + "/f.dump", bin.getPath()));
    }
}
