/*
 * Exposes endpoints that check a module's software version against its database version, run SQL
 * upgrades and report both versions. One shared counter serialises checks and upgrades:
 * validVersion moves it from 0 to 1 while checking, and from 1 to 2 when an upgrade is needed.
 * againUpdateVersion moves it from 2 back to 0 after updating. Calls that find it busy get a
 * failure message, while doUpdateVersion and selectVersion ignore it.
 */
package com.telvirel.aizzbplatformcenter.version.controller;

import com.alibaba.druid.util.StringUtils;
import com.telviRel.framework.util.JWTUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;
import com.telvirel.aizzbplatformcenter.version.service.VersionService;

import io.jsonwebtoken.Claims;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 类描述：版本控制 类名称：com.telvirel.aizzbplatformcenter.version.controller.VersionController
 */
@RestController
@RequestMapping("/version")
public class VersionController {

  private final static Logger log = LoggerFactory.getLogger(VersionController.class);

  /**
   * Shared by all requests because the controller is a single bean: 0 means idle, 1 checking, 2
   * upgrade pending.
   */
  AtomicInteger atomicInteger = new AtomicInteger(0);

  @Autowired
  private VersionService versionService;

  /**
   * 全局CAS数据版本验证接口
   * 
   * @param moduleId
   * @return
   */
  @PostMapping("/validVersion")
  @ExcludeInterceptor
  public ReturnMsg validVersion(String moduleId, HttpServletRequest request) {
    try {
      // Fails at once rather than waiting, and also fails while an upgrade is pending.
      if (!atomicInteger.compareAndSet(0, 1))
        return ReturnMsg.consFail("有人正在验证数据库版本，请重新登录。。。。。。");
      if (moduleId == null || moduleId.trim().length() == 0)
        moduleId = AizzbPlatformConst.MODULE_ID;
      ReturnMsg dbVersion = versionService.getDbVersion(moduleId);
      // 版本存在问题
      int status = dbVersion.getStatus();
      // On status 40 the counter moves to 2, and every other logged-in user is dropped from the
      // cache, so only the caller stays signed in.
      if (status == 40) { // 需要升级
        if (!atomicInteger.compareAndSet(1, 2))
          return ReturnMsg.consFail("有人正在升级数据库，请稍后登录。。。。。。");
        String token = request.getHeader("token");
        Claims claims = JWTUtil.parseToken(token);
        String key = null;
        if (claims != null) {
          key = (String) claims.get("key");
        }
        Set<Object> keys = PlatformCacheUtils.keys("loginUser");
        {
          // A missing key becomes an empty string so the filter's equals call has a value; in that
          // case every loginUser key is removed from both maps.
          String finalKey = key == null ? "" : key;
          keys.stream().filter(loginKey -> !loginKey.equals(finalKey)).forEach(loginKey -> {
            PlatformCacheUtils.hdel("loginUser", loginKey);
            PlatformCacheUtils.hdel("baseLoginUser", loginKey);
          });
        }
      } else if (status == 70) {// 软件版本低于数据库版本
        // Releases the counter and passes status 70 and its message through without wrapping them.
        atomicInteger.compareAndSet(1, 0);
        return ReturnMsg.newInstance().setStatus(70).setMsg(dbVersion.getMsg());
      }
      // Has no effect after the upgrade branch, where the counter is 2, so it stays held for
      // againUpdateVersion; for any other status it releases the counter.
      atomicInteger.compareAndSet(1, 0);
      return ReturnMsg.consSuccess(dbVersion, "版本信息");

    } catch (Exception e) {
      // Resets from any state so that a failed check cannot lock out later calls.
      atomicInteger.set(0);
      e.printStackTrace();
      log.error(e.getMessage(), e);
    }
    return ReturnMsg.consFail("cas验证出现错误");
  }


  /**
   * 升级全局CAS数据接口 再次调用：某个模块升级失败，再次调用升级
   * 
   * @param moduleId
   * @return
   */
  @PostMapping("/againUpdateVersion")
  @ExcludeInterceptor
  public ReturnMsg againUpdateVersion(String moduleId) {
    try {
      if (moduleId == null || moduleId.trim().length() == 0)
        moduleId = AizzbPlatformConst.MODULE_ID;
      ReturnMsg returnMsg = versionService.executeUpdate(moduleId);
      // The update runs regardless of the counter; its result is returned only if the counter was
      // 2, and that same step releases the counter.
      if (atomicInteger.compareAndSet(2, 0))
        return returnMsg;
      return ReturnMsg.consFail("升级失败，系统存在问题");
    } catch (Exception e) {
      e.printStackTrace();
      log.error(e.getMessage(), e);
      return ReturnMsg.consFail(e.getMessage());
    }
  }

  /**
   * 再次调用：某个模块升级失败，再次调用升级
   * 
   * @param moduleId
   * @return
   */
  @PostMapping("/doUpdateVersion")
  @ExcludeInterceptor
  public ReturnMsg doUpdateVersion(String moduleId) {
    try {
      if (moduleId == null || moduleId.trim().length() == 0)
        moduleId = AizzbPlatformConst.MODULE_ID;
      // Runs the same update as againUpdateVersion but never touches the counter.
      return versionService.executeUpdate(moduleId);
    } catch (Exception e) {
      e.printStackTrace();
      log.error(e.getMessage(), e);
      return ReturnMsg.consFail(e.getMessage());
    }
  }

  /**
   * 查看版本信息
   * 
   * @param moduleId
   * @return
   */
  @PostMapping("/selectVersion")
  public ReturnMsg selectVersion(String moduleId) {
    try {
      if (StringUtils.isEmpty(moduleId))
        moduleId = AizzbPlatformConst.MODULE_ID;
      Map<String, String> versionMap = versionService.selectVersion(moduleId);
      return ReturnMsg.consSuccess(versionMap);
    } catch (Exception e) {
      e.printStackTrace();
      log.error(e.getMessage(), e);
      return ReturnMsg.consFail(e.getMessage());
    }
  }



}
