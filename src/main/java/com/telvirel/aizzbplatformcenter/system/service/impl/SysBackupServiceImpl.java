/*
 * Backs up each registered module database to a password-protected archive, restores a module from
 * such an archive, and keeps a table of backup history. backupData finds the module's host through
 * its registered data messenger and has the database-specific strategy from DataBackUpFactory
 * write a dump into the save path. It then zips the dump into a .data archive, deletes the dump,
 * may copy the archive to a second directory and inserts a history row. restoreData unzips into a
 * sibling directory and runs the strategy's restore. removeBackupDataFile purges automatic backups
 * older than six months, both files and rows.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.telviRel.framework.exception.ApiException;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.modulemanage.ModuleDataMessenger;
import com.telvirel.aizzbcommon.util.common.BackupUtil;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbcommon.util.common.FileUtil;
import com.telvirel.aizzbcommon.util.common.ZipUtils;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.runner.SqlUpdateConfig;
import com.telvirel.aizzbplatformcenter.strategy.databack.DataBackUpFactory;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysBackupMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBackup;
import com.telvirel.aizzbplatformcenter.system.domain.pojo.SysBackupPojo;
import com.telvirel.aizzbplatformcenter.system.service.BackUpConfig;
import com.telvirel.aizzbplatformcenter.system.service.SysBackupService;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 备份表 服务实现类
 * </p>
 *
 */
@Service
public class SysBackupServiceImpl extends BaseServiceImpl<SysBackup> implements SysBackupService {

    private static final Logger logger = LoggerFactory.getLogger(SysBackupServiceImpl.class);

    /**
     * Reads and writes the backup history rows that saveBackInfo inserts and removeBackupDataFile
     * purges.
     */
    @Autowired
    private SysBackupMapper sysBackupMapper;

    /**
     * Supplies savePath, the optional savePathCopy and the executorPath handed to the database
     * tools.
     */
    @Autowired
    BackUpConfig backUpConfig;

    /**
     * Supplies the software version that is embedded in each archive name.
     */
    @Autowired
    private SqlUpdateConfig sqlUpdateConfig;

    /**
     * Registry of module data messengers keyed by module id. It provides the DataSourceProperties
     * and DataSource of each module and the set of platform database family ids.
     */
    @Autowired
    private DataMessengerHolder dataMessengerHolder;

    /**
     * Used both to encrypt archives and to decrypt them on restore, so an archive restores only
     * while this property keeps the value it had at backup time. A built-in default applies when
     * the property is unset.
     */
    @Value("${aizzb.backup.zipPassword:12380User}")
    private String zipPassword;

    /**
     * Passes the filter map straight to the mapper.
     */
    @Override
    public List<SysBackup> getList(Map<String, Object> params) {
        return sysBackupMapper.getList(params);
    }

    /**
     * 备份指定的数据
     *
     * @param backupType  备份方式 手动 or 自动
     * @param userName    用户名称(手动方式) schedule(自动)
     * @param moduleId    模块id
     * @param ip          备份发起地
     */
    @Override
    public void backupData(Const.BackupType backupType, String userName, String moduleId, String ip) throws InterruptedException, SQLException, NoSuchFieldException, IllegalAccessException, IOException {

        //文件名
        SimpleDateFormat dfTime = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        // One timestamp, with no separator between day and hour, is shared by the dump name and
        // the archive name, so the pair can be matched.
        String format = dfTime.format(new Date());
        String fileName = "Backup" + format + ".dmp";

        // When a mapping exists, the dump is taken from the mapped id's registration, and that
        // mapped id also goes into the archive name.
        String mappingDataBaseId = DataSourceUtil.getMappingDataBaseId(moduleId);
        if (StringUtils.isNotEmpty(mappingDataBaseId)){
            moduleId = mappingDataBaseId;
        }
        // 执行dmp命令
        HostInfo hostInfo = executeBackup(moduleId, fileName);
        // A null result means no messenger is registered for the id, or it has no
        // DataSourceProperties. No dump was written in that case.
        if (hostInfo == null){
            logger.error("[备份失败] 没有找到对应的模块注册信息： " + moduleId);
            throw new IllegalArgumentException("[备份失败] 没有找到对应的模块注册信息： " + moduleId);
        }
        // For module id m1 and version V this gives "DatabaseBackup_m1_V_(<timestamp>).data".
        String backup = "DatabaseBackup_" + moduleId + "_" + sqlUpdateConfig.getSoftVersion() + "_(" + format + ").data";
        // 压缩成 zip 压缩包
        String savePath = backUpConfig.getSavePath() + File.separator;
        String filePath = savePath + fileName;
        // The dump is deleted only after zipping succeeds. On failure the .dmp file stays in the
        // save path and the error is rethrown as an IOException.
        try {
            ZipUtils.zipFileEncBySigle(new File(filePath), savePath + backup, zipPassword);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage(), e);
            throw new IOException("[备份失败] 压缩备份文件失败： " + backup, e);
        }
        // 删除原始备份文件
        FileUtil.delFile(filePath);
        //备份文件拷贝
        if (StringUtils.isNotEmpty(backUpConfig.getSavePathCopy()) && !backUpConfig.getSavePath().equals(backUpConfig.getSavePathCopy())) {
            // Copies only when a copy directory is set and its string differs from savePath, and
            // overwrites any existing file of that name. The history row still records the
            // savePath location.
            cn.hutool.core.io.FileUtil.copy(new File(backUpConfig.getSavePath()+File.separator+backup),new File(backUpConfig.getSavePathCopy()+File.separator+backup),true);
        }
        // 持久化文件备份信息
        String mappingMoudleId = DataSourceUtil.getMappingMoudleId(moduleId);
        // The id stored in the history row goes through getMappingMoudleId, which is applied to
        // the possibly remapped id.
        if (StringUtils.isNotEmpty(mappingMoudleId)){
            moduleId = mappingMoudleId;
        }
        // Runs last, so a failed dump, zip or copy leaves no history row.
        saveBackInfo(backupType, userName, backup, hostInfo, moduleId, ip);
    }

    /**
     * 备份所有数据
     *
     */
    @Override
    public void backupDataForAll(Const.BackupType backupType, String userName, String ip) {
        // Returns with no work and no error when no module is registered.
        Map<String, ModuleDataMessenger> allMessengers = dataMessengerHolder.getModuleDataMessengers();
        if (allMessengers.isEmpty()){
            return;
        }
        // Each module is backed up on its own. The listed checked exceptions are printed and the
        // loop moves on, but unchecked ones such as the IllegalArgumentException for missing host
        // info stop the remaining modules.
        for (ModuleDataMessenger messenger : allMessengers.values()) {
            try {
                backupData(backupType, userName, messenger.getModuleId(), ip);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 恢复指定的数据库数据
     *
     * @param moduleId     恢复指定的模块数据
     * @param dataFilePath 恢复的数据文件
     */
    @Override
    public void restoreData(String moduleId, String dataFilePath) throws NoSuchFieldException, IllegalAccessException, SQLException {
        Map<String, ModuleDataMessenger> messengers = dataMessengerHolder.getModuleDataMessengers();
        ModuleDataMessenger dataMessenger = messengers.get(moduleId);
        // Unlike backupData, no id mapping is applied here, so moduleId must be a key registered
        // in the holder.
        if (dataMessenger == null){
            throw new ApiException("无法找到对应模块的注册信息：" + moduleId);
        }

        HostInfo hostInfo = getHostInfo(moduleId);
        // Returns silently, with nothing unzipped or restored, when no host info can be built.
        if (hostInfo == null){
            return ;
        }
        // 解压缩文件
        String sqlFile = unzipDumpFile(dataFilePath);
        // Same directory unzipDumpFile extracts into: "/b/x_(t).data" gives "/b/x_(t)". A path
        // with no dot makes substring throw.
        String dic = dataFilePath.substring(0, dataFilePath.lastIndexOf("."));

        if (sqlFile == null){
            throw new ApiException("无法找到解压后的数据文件：" + sqlFile);
        }

        // 执行恢复命令
        boolean succeed = DataBackUpFactory.getDataBase(dataMessenger.getDataSourceProperties()).restoreData(dataMessenger.getDataSourceProperties(), dataMessenger.getDataSource(), sqlFile, backUpConfig.getExecutorPath());
        if (!succeed){
            // The extraction directory is removed on both failure and success, so only the archive
            // remains afterwards.
            FileUtil.deleteDirectory(dic);
            throw new ApiException("备份过程执行失败， 详情请查看错误日志");
        }
        FileUtil.deleteDirectory(dic);
    }

    /**
     * Extracts into a directory named after the archive minus its extension, using the same
     * zipPassword as backupData.
     */
    private String unzipDumpFile(String dataFilePath){
        int dotIdx = dataFilePath.lastIndexOf(".");
        String destFile = dataFilePath.substring(0, dotIdx);
        List<File> files = ZipUtils.unzip(dataFilePath, destFile, zipPassword);
        if (files.isEmpty()){
            return null;
        }
        // Only the first extracted entry is used as the dump file. An empty extraction returns
        // null so that the caller can fail.
        return destFile + File.separator + files.get(0).getName();
    }

    /**
     * Returns null without exporting when host info is missing. Otherwise it writes the dump into
     * savePath and returns the host info it used.
     */
    private HostInfo executeBackup(String moduleId, String fileName) throws SQLException, NoSuchFieldException, IllegalAccessException, InterruptedException, IOException {
        HostInfo hostInfo = getHostInfo(moduleId);
        if (hostInfo == null){
            return null;
        }
        exportDataBase(moduleId, fileName, hostInfo, backUpConfig.getSavePath(), backUpConfig.getExecutorPath());
        return hostInfo;
    }

    /**
     * 获取主机信息
     *
     * @param moduleId
     * @return
     */
    @Override
    public HostInfo getHostInfo(String moduleId) throws SQLException, NoSuchFieldException, IllegalAccessException {
        // Returns null when the module is unregistered or has no DataSourceProperties. Otherwise
        // the strategy for that database derives the host info from the properties and the
        // DataSource.
        ModuleDataMessenger messenger = dataMessengerHolder.getModuleDataMessengers().get(moduleId);
        if (messenger != null && messenger.getDataSourceProperties() != null) {
            DataSourceProperties dataSourceProperties = messenger.getDataSourceProperties();
            return DataBackUpFactory.getDataBase(dataSourceProperties).getHostInfo(dataSourceProperties, messenger.getDataSource());
        }
        return null;
    }

    /**
     * 执行exp命令
     *
     * @param moduleId
     * @param fileName
     * @param hostInfo
     * @param savePath
     * @param winPan
     */
    private void exportDataBase(String moduleId, String fileName, HostInfo hostInfo, String savePath, String winPan) throws InterruptedException, IOException {

        ModuleDataMessenger moduleDataMessenger = dataMessengerHolder.getModuleDataMessengers().get(moduleId);
        if (moduleDataMessenger == null) {
            throw new ApiException("无法找到模块， 无效的moduleId：" + moduleId);
        }

        boolean sameDatabaseFlag = false;
        // Modules in the platform database family ids are exported with sameDatabaseFlag set to
        // true. The strategy receives this flag together with the table names from hostInfo.
        if (dataMessengerHolder.getPlatformDBFamilyModuleIds().contains(moduleId)) {
            sameDatabaseFlag = true;
        }

        DataSourceProperties props = moduleDataMessenger.getDataSourceProperties();
        // The port is passed as a string, and the credentials come from the module's
        // DataSourceProperties rather than from hostInfo. A false return is turned into an
        // IOException.
        if (!DataBackUpFactory.getDataBase(props).exportDatabaseTool(
                hostInfo.getHost(), String.valueOf(hostInfo.getPort()),
                props.getUsername(), props.getPassword(),
                savePath, fileName, hostInfo.getDataBase(), winPan, hostInfo.getTableNames(), moduleId, sameDatabaseFlag
        )) {
            throw new IOException("[备份失败] 导出数据库失败： " + moduleId);
        }
    }

    /**
     * 保存数据库备份历史记录信息
     *
     * @param backupType 是否是自动备份 or 手动备份
     * @param userName   执行备份的用户名
     * @param fileName   备份文件的名称
     * @param hostInfo   备份主机信息
     * @param moduleId   备份模块id
     * @param ip         请求ip地址
     */
    private void saveBackInfo(Const.BackupType backupType, String userName, String fileName, HostInfo hostInfo, String moduleId, String ip) throws SocketException {
        SysBackupPojo sysBackupPojo = new SysBackupPojo();
        // The stored file path is savePath plus the archive name. removeBackupDataFile later
        // deletes that path and derives the copy path from its last segment. An empty ip is
        // recorded as the loopback address.
        sysBackupPojo.setBackupId(GuidUtil.get())
                .setBackupType(backupType.getCode())
                .setFilePath(backUpConfig.getSavePath() + File.separator + fileName)
                .setInvolvedSys(moduleId)
                .setOperaIp(StringUtils.isEmpty(ip) ? "127.0.0.1" : ip)
                .setOperaTime(new Date())
                .setOperaMac(BackupUtil.getLocalMac())
                .setOperaUser(userName);

        sysBackupMapper.insertPojo(sysBackupPojo);
    }

    @Override
    public void removeBackupDataFile() {
        Date date = new Date();
        // The cutoff is six calendar months before now, as computed by DateUtil.offsetMonth.
        DateTime dateTime = DateUtil.offsetMonth(date, -6);
        //根据备份类型 取出 备份时间早于6个月前的数据
        List<SysBackup> sysBackups = sysBackupMapper.selectListToOverTime(Const.BackupType.AUTO.getCode(),dateTime.toJdkDate());
        if (CollectionUtils.isNotEmpty(sysBackups)){
            sysBackups.stream().forEach(m ->{
                File file = new File(m.getFilePath());
                if (file.exists()){
                    // The boolean from delete is ignored, so the row is removed even when the file
                    // could not be deleted.
                    file.delete();
                }
                if (StringUtils.isNotEmpty(backUpConfig.getSavePathCopy())) {
                    // The copy is located by taking the file name after the last separator of the
                    // stored path and joining it to savePathCopy.
                    File fileCopy = new File(backUpConfig.getSavePathCopy() + File.separator + m.getFilePath().substring(m.getFilePath().lastIndexOf(File.separator) + 1));
                    if (fileCopy.exists()) {
                        fileCopy.delete();
                    }
                }
            });
            // Rows are deleted in one call with their ids joined by commas, after all files have
            // been handled.
            String ids = sysBackups.stream().map(s -> s.getBackupId()).collect(Collectors.joining(","));
            super.deleteByIds(ids);
        }
    }



}
