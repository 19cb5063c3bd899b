/*
 * Runs the SQL deployment at application startup. When it is enabled, it calls the pre-update hook
 * and then walks every registered module's data messenger, sorted with the platform module in
 * front. For each module, a CommonSqlUpdateHandle runs the init scripts (if enableInitData is set)
 * and then the update scripts. A listener given to the handle may back up the module's database
 * first. Databases are keyed as host::::port::::database, and one already backed up in this pass
 * is not backed up again for another module that shares it. The first failure stops the loop and
 * is written to the system log table.
 */
package com.telvirel.aizzbplatformcenter.runner;

import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.modulemanage.ModuleDataMessenger;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;
import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;
import com.telvirel.aizzbplatformcenter.log.service.SysLoginfoService;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.SqlExecInfo;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.SqlUpdateEventListener;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.SqlUpdateHandle;
import com.telvirel.aizzbplatformcenter.strategy.business.PreSqlUpdateHandle;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;
import com.telvirel.aizzbplatformcenter.system.service.SysBackupService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Order(-100) puts this runner ahead of ApplicationRunner and CommandLineRunner beans with a
 * higher order value.
 */
@Component
@Order(-100)
public class SqlUpdateRunner implements ApplicationRunner {
    @Autowired
    private SqlUpdateConfig sqlUpdateConfig;
    @Autowired
    private SysBackupService sysBackupService;
    @Autowired
    private DataMessengerHolder dataMessengerHolder;
    @Autowired
    private SysLoginfoService loginfoService;
    @Autowired
    private PreSqlUpdateHandle preSqlUpdateHandle;
    private Logger logger = LoggerFactory.getLogger(SqlUpdateRunner.class);
    private final static String MOULDE_SPLIT = ",";

    /**
     * Exceptions from preSqlUpdateExecute are outside the try, so they propagate out of run.
     * Failures and exceptions from the module loop are logged and written to the audit log but not
     * rethrown, so run then returns normally.
     */
    public void runUpdate() throws Exception {
        SqlUpdateHandle commonHandle = SqlUpdateFactory.getCommonHandle();
        Boolean enable = sqlUpdateConfig.getEnable();
        // Only an explicit FALSE stops here; a null value goes on to the pre-update step.
        if (Boolean.FALSE.equals(enable)) {
            return;
        }
        logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>启动升级前预处理操作");
        preSqlUpdateHandle.preSqlUpdateExecute();
        logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>结束升级前预处理操作");

        logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>启动自动化执行部署sql脚本");
        try {
            SqlExecInfo sqlExecInfo = executeUpdateForAllModules(commonHandle);
            // When the failing SqlExecInfo carries a module id, it is appended as
            // ",moudleId:<id>"; otherwise only the message is stored.
            if (!sqlExecInfo.getExecFlag()){
                logger.error("自动升级失败："+ sqlExecInfo.getMsg());
                //记录操作失败信息
                insertUpdateExceptionLog(sqlExecInfo.getMsg() +(StringUtils.isNotEmpty(sqlExecInfo.getModule())?",moudleId:" + sqlExecInfo.getModule():""));
                return;
            }
            logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>结束自动化执行部署sql脚本");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("自动升级失败："+ e.getMessage());
            //记录操作失败信息
            insertUpdateExceptionLog(e.getMessage());
        }
    }

    /**
     * 执行所有模块的升级，先执行平台模块
     */
    public SqlExecInfo executeUpdateForAllModules(SqlUpdateHandle commonHandle) throws Exception {
        //找到所有的模块
        Map<String, ModuleDataMessenger> allMessengers = dataMessengerHolder.getModuleDataMessengers();
        // An empty messenger map is reported as a failure, not as a successful run with nothing to
        // do.
        if (allMessengers.isEmpty()){
            return new SqlExecInfo("无可执行模块",null,false);
        }
        //已备份的数据库标识集合
        Set<String> backupDoneModules = new HashSet<>();
        // The values are copied into an ArrayList because a Map.values() collection cannot be
        // sorted in place.
        List<ModuleDataMessenger> messengers = new ArrayList<>(allMessengers.values());
        //将平台模块放置在头部
        messengers = putPlatformMessengerToHead(messengers);
        for (ModuleDataMessenger messenger : messengers) {
            String moduleId = messenger.getModuleId();
            //判断是否需要备份处理
            boolean needBackUp = notContainHostInfo(backupDoneModules, moduleId);
            //对已存在module进行处理
            SqlExecInfo sqlExecInfo = executeUpdate(moduleId, commonHandle, needBackUp);
            // The first failing module ends the loop, and later modules are not touched. The
            // failing info, with its module set by executeUpdate, goes back to runUpdate.
            if (!sqlExecInfo.getExecFlag()){
                return sqlExecInfo;
            }
            //如果本次操作执行了备份，记录结果
            if (sqlExecInfo.isBackupDone()){
                // A database is recorded only when the listener reported that a backup really
                // finished. A module whose backup was skipped or disabled never marks its database
                // as done.
                HostInfo hostInfo = sysBackupService.getHostInfo(moduleId);
                backupDoneModules.add(hostInfo.getHost() + "::::" +hostInfo.getPort()+ "::::" +hostInfo.getDataBase());
            }
        }
        return new SqlExecInfo("执行升级成功",null,true);
    }

    /**
     * 将平台模块，安排到头部
     */
    private List<ModuleDataMessenger> putPlatformMessengerToHead(List<ModuleDataMessenger> messengers) {
        // Returns -1 when the first argument is the platform module (AizzbPlatformConst.MODULE_ID)
        // and 0 for every other pair.
        messengers.sort((o1, o2) -> {
            if (o1.getModuleId().equals(AizzbPlatformConst.MODULE_ID)){
                return -1;
            }
            return 0;
        });
        return messengers;
    }

    /**
     * Builds the same host::::port::::database key as executeUpdateForAllModules. Both must keep
     * this exact format, or already-backed-up databases stop matching and get backed up again.
     */
    private boolean notContainHostInfo(Set<String> backupDoneDBs, String moduleId) {
        try {
            HostInfo hostInfo = sysBackupService.getHostInfo(moduleId);
            String databaseId = hostInfo.getHost() + "::::" +hostInfo.getPort()+ "::::" +hostInfo.getDataBase();
            return !backupDoneDBs.contains(databaseId);

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // If the host lookup throws, the module is treated as not yet backed up, so a backup is
        // attempted for it.
        return true;
    }

    /**
     * Runs the scripts for one module under the cache lock. The listener created here performs the
     * backup and remembers whether it succeeded. The returned SqlExecInfo is either the handle's
     * failure, with the module id set, or a new success carrying backupDone.
     */
    public SqlExecInfo executeUpdate(String moduleId,SqlUpdateHandle commonHandle, boolean needBackUp) throws Exception {

        // Every module uses the same key, but the lock is taken and released once per module, not
        // held across the whole loop.
        String lockKey = "updateDBSql.lock";
        //如果锁定成功，可以进行操作
        if (PlatformCacheUtils.lockKey(lockKey)){
            SqlUpdateEventListener<Boolean> updateEventListener = new SqlUpdateEventListener<Boolean>() {
                // This field is set to true only after backupData returns without an exception.
                // getResult reports it to executeUpdate.
                private boolean backupDone;
                @Override
                public void onBeforeUpdate() {
                    // This applies when needBackUp is false because another module already backed
                    // up this database.
                    if (!needBackUp){
                        return;
                    }
                    if (sqlUpdateConfig.getAutoBackAble()) {
                        logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>执行数据库备份功能: " + moduleId);
                        try {
                            sysBackupService.backupData(Const.BackupType.UPGRADE, null,moduleId , "127.0.0.1");
                            //备份成功
                            backupDone = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            logger.error(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>自动备份程序sql失败，停止自动执行sql脚本: " +moduleId);
                            //停止自动更新脚本
                            throw new IllegalStateException("备份数据库失败: " + moduleId);
                        }
                        logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>执行数据库备份结束："+moduleId);
                    }
                }

                @Override
                public void onCompleteDate() {
                    logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>结束执行初始化的sql模块为："+moduleId);
                }

                @Override
                public void onException() {

                }
                @Override
                public Boolean getResult(){
                    return backupDone;
                }
            };

            try {
                ModuleDataMessenger dataMessenger = dataMessengerHolder.getNecessaryModuleDataMessenger(moduleId);
                // Init scripts run before the update scripts, and an init failure returns before
                // updateDBFrom is reached. Both calls get the same listener, so backupDone
                // reflects either call.
                if (sqlUpdateConfig.getEnableInitData()) {
                    SqlExecInfo sqlExecInfo = commonHandle.initDBFrom(moduleId, dataMessenger, dataMessengerHolder.getPlatformDataMessenger(),
                            sqlUpdateConfig, updateEventListener);
                    if (!sqlExecInfo.getExecFlag()){
                        // Sets the module id so that runUpdate can append it to the audit log
                        // message.
                        sqlExecInfo.setModule(moduleId);
                        return sqlExecInfo;
                    }
                }
                SqlExecInfo sqlExecInfo = commonHandle.updateDBFrom(moduleId, dataMessenger, dataMessengerHolder.getPlatformDataMessenger(), sqlUpdateConfig, updateEventListener);
                if (!sqlExecInfo.getExecFlag()){
                    sqlExecInfo.setModule(moduleId);
                    return sqlExecInfo;
                }
                //执行成功
                sqlExecInfo = new SqlExecInfo("执行升级成功",null,true);
                //记录是否执行了备份
                sqlExecInfo.setBackupDone(updateEventListener.getResult());
                return sqlExecInfo;
            }finally {
                // The lock is deleted even when the handle or the backup callback throws. It sits
                // in the locked branch only, so a caller that failed to lock never deletes another
                // run's key.
                PlatformCacheUtils.del(lockKey);
            }
        }else {
            // Another holder has the lock. This module is reported as failed, and the loop stops
            // without running its scripts.
            return new SqlExecInfo("操作失败，有其它升级操作正在执行",null,false);
        }
    }

    /**
     * 记录操作异常日志
     */
    private void insertUpdateExceptionLog(String exceptionMessage) {
        SysLoginfo info = new SysLoginfo();
        info.setId(GuidUtil.get());
        info.setIp("");
        info.setBiz("sys");
        info.setLogLevel("1");
        info.setModule("系统模块");
        info.setLogContent("自动升级脚本");
        //过长的异常信息截断
        info.setLogDesc(StringUtils.isNotEmpty(exceptionMessage)?exceptionMessage.length()>1000?exceptionMessage.substring(0,998):exceptionMessage:"");
        info.setOptType("select");
        info.setOptPersonType("admin");
        info.setLogType("audit");
        info.setCreateTime(new Date());
        info.setCreateBy("xtgly");
        // This later call overrides the empty ip set above, so the stored ip is 127.0.0.1.
        info.setIp("127.0.0.1");
        info.setLogExtraFilter("A01");
        loginfoService.insert(info);
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        runUpdate();
    }

}
