/*
 * Compares the software version named in SqlUpdateConfig with the UPDATE records read through
 * DbVersionMapper, runs module upgrades through SqlUpdateRunner and builds the version summary.
 * Module names sent by the front end are first translated through the static moduleMap. Every
 * newest-version lookup sorts records with VersionComparatorDbVersion, breaks ties by creation
 * date, reverses the order and takes the first element.
 */
package com.telvirel.aizzbplatformcenter.version.service.impl;

import com.google.common.base.Objects;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.modulemanage.CustomMapperScannerRegistrar;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.runner.SqlUpdateConfig;
import com.telvirel.aizzbplatformcenter.runner.SqlUpdateFactory;
import com.telvirel.aizzbplatformcenter.runner.SqlUpdateRunner;
import com.telvirel.aizzbplatformcenter.runner.VersionComparatorDbVersion;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.SqlExecInfo;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.SqlUpdateHandle;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.mapper.DbVersionMapper;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model.DbVersion;
import com.telvirel.aizzbplatformcenter.version.service.VersionService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 类描述：版本控制 类名称：com.telvirel.aizzbplatformcenter.version.service.impl.VersionServiceImpl
 */
@Service
public class VersionServiceImpl extends BaseServiceImpl<DbVersion> implements VersionService {

  private static final Logger log = LoggerFactory.getLogger(VersionServiceImpl.class);

  @Autowired
  private DbVersionMapper dbVersionMapper;

  @Autowired
  private SqlUpdateConfig sqlUpdateConfig;

  @Autowired
  private SqlUpdateRunner sqlUpdateRunner;

  /**
   * 判断有效数据版本
   * 
   * @param moduleId
   * @return
   */
  @Override
  public ReturnMsg getDbVersion(String moduleId) {
    // With updating disabled, every check passes.
    Boolean enable = sqlUpdateConfig.getEnable();
    if (!enable)
      return ReturnMsg.consSuccess();
    // 格式：模块名称-版本号，多个以逗号分隔
    String softVersion = sqlUpdateConfig.getSoftVersion();
    if (StringUtils.isNotEmpty(softVersion)) {
      String[] moduleArray = softVersion.split(",");
      if (moduleMap.containsKey(moduleId)) // 前端传的模块与配置中的模块名不一致时转换
        moduleId = moduleMap.get(moduleId);
      for (String module : moduleArray) {
        String[] moduleArr = module.split("-");
        if (moduleArr.length == 2 && moduleArr[0].equals(moduleId))
          return getValidVersion(moduleArr);
        else if (moduleArr.length != 2 && "rim".equals(moduleId))
          return getValidVersion("rim", moduleArr[0]);
      }
    }
    // Reached when softVersion is empty or no entry matches the translated moduleId.
    return ReturnMsg.newInstance().setStatus(60).setMsg("软件版本没有记录，不做处理");
  }

  /**
   * 执行升级模块的sql
   * 
   * @param moduleId
   * @return
   */
  @Override
  public ReturnMsg executeUpdate(String moduleId) {
    SqlUpdateHandle commonHandle = SqlUpdateFactory.getCommonHandle();
    try {
      SqlExecInfo sqlExecInfo = sqlUpdateRunner.executeUpdate(moduleId, commonHandle, true);
      Boolean execFlag = sqlExecInfo.getExecFlag();
      if (execFlag)
        return ReturnMsg.consSuccess(sqlExecInfo.getMsg());
      String versionFile = sqlExecInfo.getVersionFile();
      String module = sqlExecInfo.getModule();
      String msg = "";
      if (StringUtils.isEmpty(versionFile))
        return ReturnMsg.consFail(sqlExecInfo.getMsg());
      msg += sqlExecInfo.getMsg() + "版本号为：" + versionFile;
      if (StringUtils.isNotEmpty(module))
        msg += "，模块为：" + module;
      return ReturnMsg.consFail(msg);
    } catch (Exception e) {
      e.printStackTrace();
      log.error(e.getMessage(), e);
      return ReturnMsg.consFail(e.getMessage());
    }
  }

  /**
   * 获取最新版本以及判断当前版本
   * 
   * @param moudelName
   * @param dbVersionStr
   * @return
   */
  private ReturnMsg getValidVersion(String moudelName, String dbVersionStr) {
    DbVersion dbVersion = new DbVersion();
    dbVersion.setMouldeName(moudelName);
    dbVersionStr = dbVersionStr.replace("V", "").replace("v", "");
    dbVersion.setDbVersion(dbVersionStr);
    dbVersion.setType("UPDATE");
    List<DbVersion> sameVersions = dbVersionMapper.select(dbVersion);
    // No UPDATE record for this exact version means the database has not reached it; a null list
    // skips this test.
    if (sameVersions != null && sameVersions.size() == 0)
      return ReturnMsg.consFail("软件版本高于数据库版本");
    List<DbVersion> maxVersions =
        dbVersionMapper.getVersionByMoulde(moudelName, "UPDATE");
    if (maxVersions != null && maxVersions.size() > 0) {// 判断当前版本是否是最大版本
      // Reversing the combined comparator puts the greatest version first, and among equal
      // versions the one that compares greatest by creation date.
      Collections.sort(maxVersions,
          new VersionComparatorDbVersion().thenComparing(DbVersion::getCreateDate).reversed());
      DbVersion maxDbVersion = maxVersions.get(0);
      String dbVersionMax = maxDbVersion.getDbVersion();
      // A record for this version exists, but a different, greater one is first, so the running
      // software is behind the database.
      if (!Objects.equal(dbVersionMax, dbVersionStr))
        return ReturnMsg.newInstance().setStatus(70).setMsg("软件版本低于数据库版本");
    }
    return ReturnMsg.consSuccess();
  }

  /**
   * 获取最新版本以及判断当前版本
   * 
   * @param moduleArr
   * @return
   */
  private ReturnMsg getValidVersion(String[] moduleArr) {
    // Expects the two-part module-version split already checked by getDbVersion.
    return getValidVersion(moduleArr[0], moduleArr[1]);
  }

  @Override
  public Boolean judgeVersion(String moduleId, String version, String type) {
    if (StringUtils.isEmpty(type))
      type = "UPDATE";// 默认升级
    DbVersion dbVersion = new DbVersion();
    dbVersion.setMouldeName(moduleId);
    dbVersion.setType(type);
    List<DbVersion> versions = dbVersionMapper.select(dbVersion);
    // No records of this type gives false, whatever version is passed.
    if (CollectionUtils.isEmpty(versions))
      return false;
    Collections.sort(versions,
        new VersionComparatorDbVersion().thenComparing(DbVersion::getCreateDate).reversed());
    DbVersion maxDbVersion = versions.get(0);
    DbVersion judgeVersion = new DbVersion();
    judgeVersion.setDbVersion(version);
    // True when the given version ranks at or above the newest record; equal versions compare as 0
    // and pass. Only the version is set on the probe, and only the base comparator is used here.
    return new VersionComparatorDbVersion().compare(judgeVersion, maxDbVersion) >= 0;
  }

  @Override
  public Map<String, String> selectVersion(String moduleId) {
    Map<String, String> map = new HashMap<>(2);
    if (moduleMap.containsKey(moduleId)) // 因为前端传的数据和模块中的单独数据不一样，这里需要做处理
      moduleId = moduleMap.get(moduleId);
    // 获取当前项目启动版本
    String softwareVersion = CustomMapperScannerRegistrar.registeredVersionSources
        .getOrDefault(moduleId, "V1.0.0.0");
    map.put("softwareVersion",
        softwareVersion.toUpperCase().startsWith("V") ? softwareVersion
            : String.format("V%s", softwareVersion));
    List<DbVersion> maxVersions =
        dbVersionMapper.getVersionByMoulde(moduleId, "UPDATE");
    if (CollectionUtils.isNotEmpty(maxVersions)) {
      Collections.sort(maxVersions,
          new VersionComparatorDbVersion().thenComparing(DbVersion::getCreateDate).reversed());
      DbVersion maxDbVersion = maxVersions.get(0);
      map.put("dbVersion",
          String.format("V%s", maxDbVersion.getDbVersion()));
    } else
      map.put("dbVersion", "V1.0.0.0"); // 代表版本不存在

    // Fixed contact entries returned with every summary.
    map.put("website", "http://support.example");
    map.put("hotline", "400-000-0000");
    return map;
  }

  /**
   * 用于描述前端传递的模块和实际模块的不一致
   */
  private static final Map<String, String> moduleMap = new HashMap<>();
  static {
    moduleMap.put("sys", "aizzb");
    moduleMap.put("workTogether", "message");
    moduleMap.put("leaderInquiry_web", "statisticscenter");
  }

}
