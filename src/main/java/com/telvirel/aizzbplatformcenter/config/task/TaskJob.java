/*
 * Loads shared code values and caches at startup. It is ordered -5, so it runs before runners with
 * a higher order value, such as the one at LOWEST_PRECEDENCE - 1. Spring calls
 * run(ApplicationArguments), which does four things in this order: loads codes through run(),
 * records software versions, refreshes the department configuration, and refreshes the common
 * configuration cache.
 */
package com.telvirel.aizzbplatformcenter.config.task;

import cn.hutool.core.map.MapUtil;

import com.telvirel.aizzbcommon.modulemanage.CustomMapperScannerRegistrar;
import com.telvirel.aizzbplatformcenter.adapter.process.VersionAdapterService;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeInnerService;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeService;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @Description: 公共码值初始化
 */
@Order(-5)
@Component
public class TaskJob implements ApplicationRunner {

	@Autowired
	private SysCodeService sysCodeService;
	@Autowired
	private SysCodeInnerService sysCodeInnerService;
	@Autowired
	private SysConfigService sysConfigService;
	
 	@Autowired
	private ApplicationContext applicationContext;

	/**
	 * Outer codes are loaded before inner codes, and then the business-code cache is refreshed
	 * with both arguments null.
	 */
	public void run() throws Exception {
		sysCodeService.loadCode();
		sysCodeInnerService.loadCode();
		sysCodeService.refreshBusCodeCatchCode(null, null);
	}

	@Override
	public void run(ApplicationArguments args) throws Exception {
		run();
		//获取各个版本
		handlerSoftwareVersion();
		//部门列表缓存
		handlerConfigDept();
		// 公共模块自用配置offline/online聚合缓存-登录页配置等
		handlerCommonConfigCache();

	}

	private void handlerConfigDept() {
		sysConfigService.initDeptConfig();
	}

	private void handlerCommonConfigCache() {
		sysConfigService.refreshCommonUseKey();
	}
	
	

	/**
	 * 获取各个版本的信息
	 */
	public void handlerSoftwareVersion() {
		Map<String, VersionAdapterService> versionBeanMap = applicationContext.getBeansOfType(VersionAdapterService.class);
		if (MapUtil.isNotEmpty(versionBeanMap)) {
			// Each bean's map must hold at least one entry. Only the first key in its iteration
			// order is used. That key updates registeredVersionSources only when it is already
			// registered, so new sources are never added.
			versionBeanMap.forEach((k, v) -> {
				Map<String, String> versionMap = v.softwareVersion();
				Object[] toArray = versionMap.keySet().toArray();
				String key = String.valueOf(toArray[0]);
				if (CustomMapperScannerRegistrar.registeredVersionSources.containsKey(key)) {
					CustomMapperScannerRegistrar.registeredVersionSources.put(key, versionMap.get(key));
				}
			});
		}
	}

}
