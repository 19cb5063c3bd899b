/*
 * Serves the data-backup admin endpoints: a paged list of backup records, manual backup of one,
 * several or all modules, restore of a module from a recorded backup file, and the list of modules
 * offered for backup. Backup and restore both first check that the configured executor file
 * exists. Backup also checks free space in the save directory, and restore requires a key equal to
 * restoreKey. Before restoring, a RESTORE-type backup of the current data is taken. The client IP
 * stored with each operation comes from proxy headers, falling back to the socket address.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Maps;
import com.telviRel.framework.util.ConvertUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBackup;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysBackupVo;
import com.telvirel.aizzbplatformcenter.system.service.BackUpConfig;
import com.telvirel.aizzbplatformcenter.system.service.SysBackupService;
import com.telvirel.aizzbplatformcenter.system.service.SysMoudleService;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import tk.mybatis.mapper.entity.Example;

@RestController
@RequestMapping("/sys/backup")
public class SysBackupController {
    private static final String S_MODULE = "数据备份管理";
    private static final Logger logger = LoggerFactory.getLogger(SysBackupController.class);
    @Autowired
    private SysBackupService sysBackupService;
    @Autowired
    private SysMoudleService sysMoudleService;




    @Autowired
    private BackUpConfig backUpConfig;

    /**
     * Compared against backupPassword in handRestore; Spring uses the literal after the colon when
     * the property is not set.
     */
    @Value("${aizzb.backup.restoreKey:CHANGE_ME_RESTORE_KEY}")
    private String restoreKey;

    @Loginfo(biz = "sys", module = S_MODULE, optType = "select", content = "分页查询数据备份记录", personType = "audit")
    @PostMapping(value = "/getPageSysBackup")
    public ReturnPageMsg getPageSysBackup(SysBackupVo sysBackupVo, PageData pageData) {

        try {
            // startPage must be called immediately before the service query so PageHelper limits
            // that next query; PageInfo then reads the total from the returned list.
            PageHelper.startPage(pageData.getPage(), pageData.getRows());
            Map<String, Object> queryParam = Maps.newHashMap();
            // A module id in the filter is replaced by its mapped id when DataSourceUtil returns
            // one; otherwise the given id is kept.
            if (sysBackupVo != null && StringUtils.isNotEmpty(sysBackupVo.getInvolvedSys())) {
                String mappingMoudleId = DataSourceUtil.getMappingMoudleId(sysBackupVo.getInvolvedSys());
                if (StringUtils.isNotEmpty(mappingMoudleId)) {
                    sysBackupVo.setInvolvedSys(mappingMoudleId);
                }
            }
            // The order and sort keys are put after putAll, so they override any same-named keys
            // from the bean and always give newest operation time first.
            queryParam.putAll(ConvertUtil.beanToMap(sysBackupVo));
            queryParam.put("order", "desc");
            queryParam.put("sort", "t.opera_time");
            List<SysBackup> sysBackupList = sysBackupService.getList(queryParam);
            PageInfo<SysBackup> pageInfo = new PageInfo<SysBackup>(sysBackupList);
            // The long total is cast to int, and the page list is round-tripped through JSON into
            // a JSONArray for the response.
            return ReturnPageMsg.consSuccess((int) pageInfo.getTotal(), JSONArray.parseArray(JSON.toJSONString(pageInfo.getList())));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnPageMsg.consFail(e.getMessage());
        }

    }

    @PostMapping("/handBackup")
    @Loginfo(biz = "sys", module = S_MODULE, optType = "insert", content = "备份数据库", personType = "audit")
    public ReturnMsg handBackup(HttpServletRequest request, String moduleId) throws InterruptedException, SQLException, IOException, IllegalAccessException, NoSuchFieldException {


        if (!new File(backUpConfig.getExecutorPath()).exists()) {
            return ReturnMsg.consFail("数据库备份执行器配置不正确");
        }
        // ifFileSpace also creates the save directory when it is missing.
        if (!ifFileSpace()) {
            return ReturnMsg.consFail("数据库备份存储目录空间不足5%或不足2G,请联系管理员");
        }
        String ip = getIp(request);
        // A blank moduleId defaults to aizzb, the same id selectMoudleForBackUp sends for the
        // system module.
        if (moduleId == null || moduleId.trim().length() == 0) {
            moduleId = "aizzb";
        }
        String name = AuthUtil.getUser().getUserName();
        // "all" makes one service call covering every module. Any other value is split on commas,
        // so "a,b" runs two separate HAND backups, a then b. Checked exceptions from the service
        // propagate out of this method.
        if ("all".equals(moduleId)) {
            sysBackupService.backupDataForAll(Const.BackupType.HAND, name, ip);
            return ReturnMsg.consSuccess();
        }
        String[] moduleIdArr = moduleId.split(",");
        if (moduleIdArr.length == 1) {
            sysBackupService.backupData(Const.BackupType.HAND, name, moduleId, ip);
        } else {
            for (String mid : moduleIdArr) {
                sysBackupService.backupData(Const.BackupType.HAND, name, mid, ip);
            }
        }

        return ReturnMsg.consSuccess();
    }

    @PostMapping("/handRestore")
    @Loginfo(biz = "sys", module = S_MODULE, optType = "insert", content = "还原数据库", personType = "audit")
    public ReturnMsg handRestore(HttpServletRequest request, String backupId, String backupPassword) {
        if (!new File(backUpConfig.getExecutorPath()).exists()) {
            return ReturnMsg.consFail("数据库备份执行器配置不正确");
        }
        SysBackup sysBackup = sysBackupService.selectByPrimaryKey(backupId);
        if (sysBackup == null) {
            return ReturnMsg.consFail("错误的参数：" + backupId);
        }

        // An empty key and a mismatched key return the same message.
        if (StringUtils.isEmpty(backupPassword)) {
            return ReturnMsg.consFail("数据还原秘钥为空或者不正确");
        }
        if (StringUtils.isNotEmpty(backupPassword) && !backupPassword.equals(restoreKey)) {
            return ReturnMsg.consFail("数据还原秘钥为空或者不正确");
        }
        String ip = getIp(request);
        try {

            // getMappingDataBaseId is the database mapping, not the module mapping used in the
            // listing; the original id is kept when it returns empty.
            String moduleId = sysBackup.getInvolvedSys();
            String mappingMoudleId = DataSourceUtil.getMappingDataBaseId(moduleId);
            if (StringUtils.isNotEmpty(mappingMoudleId)) {
                moduleId = mappingMoudleId;
            }
            // The current data is backed up as RESTORE before restoreData overwrites it from the
            // recorded file path. If that backup throws, the restore is not attempted.
            sysBackupService.backupData(Const.BackupType.RESTORE, AuthUtil.getUser().getUserName(), moduleId, ip);
            sysBackupService.restoreData(moduleId, sysBackup.getFilePath());
            return ReturnMsg.consSuccess();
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

        return ReturnMsg.consFail("还原失败，请查看错误日志");
    }

    @PostMapping("/selectMoudleForBackUp")
    public ReturnMsg selectMoudleForBackUp() {
        Example ex = new Example(SysMoudle.class);
        // Selects modules that are not deleted and not disabled, with moduleType '0' and
        // locationType not '2', ordered by sort.
        ex.createCriteria().andEqualTo("isDel", "0").andEqualTo("isDisable", "0").andEqualTo("moduleType", '0').andNotEqualTo("locationType", '2');
        ex.setOrderByClause("sort");
        List<SysMoudle> moudleList = sysMoudleService.selectByExample(ex);

        // The system module's id is rewritten to aizzb on the returned objects, matching the id
        // handBackup treats as its default.
        if (CollectionUtils.isNotEmpty(moudleList)) {
            moudleList.stream().forEach(s -> {
                if (s.getId().equals(Const.System.MOUDLE_ID_SYS)) {
                    s.setId("aizzb");
                }
            });
        }

        return ReturnMsg.consSuccess(moudleList);
    }

    /**
     * Returns false when total space is zero, when usable space is under 5% of total, or when it
     * is under 2 GiB.
     */
    private Boolean ifFileSpace() {
        File file = new File(backUpConfig.getSavePath());
        if (!file.exists()) {
            file.mkdirs();
        }

        long totalSpace = file.getTotalSpace(); // 文件系统硬盘总空间
        BigDecimal totalSpaceBigDecimal = BigDecimal.valueOf(totalSpace);
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>数据库备份文件系统硬盘总大小B:" + totalSpace);
        long usableSpace = file.getUsableSpace(); //文件系统硬盘可用空间
        BigDecimal usableSpaceBigDecimal = BigDecimal.valueOf(usableSpace);
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>数据库备份文件系统硬盘已使大小B:" + usableSpace);

        // This check must come before the division, because BigDecimal division by zero throws
        // ArithmeticException.
        if (totalSpace == 0) {
            return false;
        }
        //小于5%
        double usableRatio = usableSpaceBigDecimal.divide(totalSpaceBigDecimal, 4, BigDecimal.ROUND_CEILING).doubleValue();
        // 1024*1024*1024 is 1073741824, which still fits in an int; the result is rounded half-up
        // to two decimals.
        double usableGigabytes = usableSpaceBigDecimal.divide(BigDecimal.valueOf(1024 * 1024 * 1024), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // The ratio above is rounded up to four places. Example: 100 GiB total and 4 GiB usable
        // gives 0.04, so the backup is refused. 1000 GiB total and 1.5 GiB usable passes the ratio
        // test at 0.0015 rounded up, no, gives 0.0015 and fails it, and would fail the 2 GiB floor
        // as well.
        if (usableRatio < 0.05 || usableGigabytes < 2) {
            return false;
        }
        return true;
    }

    /**
     * Tries x-forwarded-for, then proxy-Client-IP, then WL-Proxy-Client-IP, skipping null, empty
     * or "unknown" values, and finally uses the remote address. The x-forwarded-for value is
     * returned as-is, so it can be a comma-separated chain of addresses.
     */
    private String getIp(HttpServletRequest request) {
        String clientIp = request.getHeader("x-forwarded-for");
        if (clientIp == null || clientIp.length() == 0 || "unknown".equalsIgnoreCase(clientIp)) {
            clientIp = request.getHeader("proxy-Client-IP");
        }
        if (clientIp == null || clientIp.length() == 0 || "unknown".equalsIgnoreCase(clientIp)) {
            clientIp = request.getHeader("WL-Proxy-Client-IP");
        }
        if (clientIp == null || clientIp.length() == 0 || "unknown".equalsIgnoreCase(clientIp)) {
            clientIp = request.getRemoteAddr();
        }
        return clientIp;
    }
}
