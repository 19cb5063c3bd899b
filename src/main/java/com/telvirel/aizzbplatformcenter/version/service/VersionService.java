/*
 * Declares the version service. It checks a module's configured software version against its
 * database version records and runs a module's SQL upgrade. It also tests whether a version is at
 * least the newest recorded one of a type and reports both versions for display.
 */
package com.telvirel.aizzbplatformcenter.version.service;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model.DbVersion;

import java.util.Map;

public interface VersionService extends IBaseService<DbVersion> {


  /**
   * 获取全局有效的版本
   * 
   * @param moduleId
   * @return
   */
  ReturnMsg getDbVersion(String moduleId);


  /**
   * 执行升级
   * 
   * @return
   */
  ReturnMsg executeUpdate(String moduleId);

  /**
   * 判断模块sql和版本是否最新
   * 
   * @param moduleName
   * @param newVersions
   * @return
   */
  Boolean judgeVersion(String moduleName, String newVersions, String type);

  /**
   * 查看版本信息
   * 
   * @param moduleId
   * @return
   */
  Map<String, String> selectVersion(String moduleId);
}
