/*
 * Records disk usage as an audit log row, every midnight by cron and whenever the controller
 * endpoint calls it. It reads a usage snapshot and stores that snapshot's string form as the log
 * content.
 */
package com.telvirel.aizzbbm.schedule;

import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbbm.utils.SystemDiskUtil;
import com.telvirel.aizzbplatformcenter.log.domain.mapper.SysLoginfoMapper;
import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class DiskUtilScheduled{

	private static final Logger log = LoggerFactory.getLogger(DiskUtilScheduled.class);

	@Autowired
	private SysLoginfoMapper sysLoginfoMapper;

	/**
	 * 每天零点记录一次磁盘使用情况
	 */
	@Scheduled(cron = "0 0 0 * * ?")
	public void backupScheduleData(){
		SystemDiskUtil.Desk deskUsage = null;
		try {
			deskUsage = SystemDiskUtil.getDeskUsage();

			SysLoginfo logPojo = new SysLoginfo();
			logPojo.setId(GuidUtil.get());
			logPojo.setIp("");
			logPojo.setBiz("sys");
			logPojo.setLogLevel("1");
			logPojo.setModule("系统模块");
			logPojo.setLogContent(deskUsage.toString());
			logPojo.setOptType("select");
			logPojo.setOptPersonType("admin");
			logPojo.setLogType("audit");
			logPojo.setCreateTime(new Date());
			logPojo.setCreateBy("xtgly");
			logPojo.setIp("127.0.0.1");
			logPojo.setLogExtraFilter("A01");
			sysLoginfoMapper.insert(logPojo);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}

	}
}
