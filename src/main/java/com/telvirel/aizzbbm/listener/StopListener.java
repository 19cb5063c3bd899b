/*
 * Writes one audit entry marking shutdown when the Spring context closes. It uses the same field
 * values as the startup entry, but its message is only the current time and a fixed shutdown
 * phrase.
 */
package com.telvirel.aizzbbm.listener;

import cn.hutool.core.date.DateTime;

import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbplatformcenter.log.domain.mapper.SysLoginfoMapper;
import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.stereotype.Component;

@Component
public class StopListener implements ApplicationListener<ContextClosedEvent> {

    private static final Logger log = LoggerFactory.getLogger(StopListener.class);
    
    @Autowired
    private SysLoginfoMapper sysLoginfoMapper;

    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        log.info("项目关闭了");
        //记录操作日志
        SysLoginfo logPojo=new SysLoginfo();
		logPojo.setId(GuidUtil.get());
		logPojo.setIp("");
		logPojo.setBiz("sys");
		logPojo.setLogLevel("1");
		logPojo.setModule("系统模块");
		logPojo.setLogContent(String.format("%s 项目关闭！", DateTime.now()));
		logPojo.setOptType("select");
		logPojo.setOptPersonType("admin");
		logPojo.setLogType("audit");
		logPojo.setCreateTime(new Date());
		logPojo.setCreateBy("xtgly");
		logPojo.setIp("127.0.0.1");
		logPojo.setLogExtraFilter("A01");
		// Runs while the context is closing, so the mapper and its data source must still be
		// usable. The insert is not wrapped, so a failure here propagates out of the listener.
		sysLoginfoMapper.insert(logPojo);
    }
}
