/*
 * When the application reports it is ready, builds a text dump of the JVM system properties and
 * stores it as an audit entry through the log mapper. One row is inserted per ready event, and the
 * listener keeps no state between calls.
 */
package com.telvirel.aizzbbm.listener;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.map.MapUtil;

import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbplatformcenter.log.domain.mapper.SysLoginfoMapper;
import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.StandardServletEnvironment;

@Component
public class StartListener implements ApplicationListener<ApplicationReadyEvent> {

    private static final Logger log = LoggerFactory.getLogger(StartListener.class);

    @Autowired
    private StandardServletEnvironment standardServletEnvironment;

    @Autowired
    private SysLoginfoMapper sysLoginfoMapper;

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        log.info("项目启动成功!");
        Map<String, Object> systemProperties = standardServletEnvironment.getSystemProperties();
        // Sorts the properties by key, joins each key to its value with '=' and the pairs with
        // ';', and skips null entries.
        String result = MapUtil.sortJoin(systemProperties, ";", "=", true,"");
        //记录操作日志
        SysLoginfo logPojo=new SysLoginfo();
		logPojo.setId(GuidUtil.get());
		logPojo.setIp("");
		logPojo.setBiz("sys");
		logPojo.setLogLevel("1");
		logPojo.setModule("系统模块");
		// Caps the stored dump. A result longer than 500 characters is cut to its first 470, so a
		// 2,000-character dump keeps characters 0 to 469, while one of 480 is stored whole. An
		// empty result leaves only the timestamp prefix.
		logPojo.setLogContent(String.format("%s,项目启动:%s", DateTime.now(), StringUtils.isEmpty(result) ? "" : result.length() > 500 ? result.substring(0, 470) : result));
		logPojo.setOptType("select");
		logPojo.setOptPersonType("admin");
		logPojo.setLogType("audit");
		logPojo.setCreateTime(new Date());
		logPojo.setCreateBy("xtgly");
		logPojo.setIp("127.0.0.1");
		logPojo.setLogExtraFilter("A01");
		sysLoginfoMapper.insert(logPojo);
    }
}
