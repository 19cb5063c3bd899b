/*
 * On a cron schedule taken from the file.delOverTimeLog property, reads a log retention period in
 * months from system configuration and deletes every SysLoginfo row whose createTime falls before
 * the resulting cutoff. A missing or non-numeric setting skips the run. Any exception is printed
 * rather than rethrown, so the scheduled method always returns normally.
 */
package com.telvirel.aizzbplatformcenter.scheduled;

import cn.hutool.core.util.NumberUtil;

import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;
import com.telvirel.aizzbplatformcenter.log.service.SysLoginfoService;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import tk.mybatis.mapper.entity.Example;

@Component
public class TimeDelLogTask {
    private static final Logger log = LoggerFactory.getLogger(TimeDelLogTask.class);

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private SysLoginfoService sysLoginfoService;

    /**
     * 定时清理超过保留时间的log
     */
    @Scheduled(cron = "${file.delOverTimeLog}")
    public void delLogOverTime() {
        try {
            //获取log保留时间
            String logRetentionTime = sysConfigService.selectCommonUseKey(Const.Config.S_CONFIG_LOG_RETENTION_TIME);
            // Both checks must pass. An empty or non-numeric value deletes nothing instead of
            // falling back to a default.
            if (StringUtils.isNotEmpty(logRetentionTime) && NumberUtil.isNumber(logRetentionTime)) {
                //获取保留月数
                int retentionMonths = Integer.valueOf(logRetentionTime);
                // Zero or negative settings are raised to one month, so at least one month of logs
                // is kept.
                retentionMonths = retentionMonths > 0 ? retentionMonths : 1;
                //获取保留月数之前的日期
                LocalDate now = LocalDate.now();
                // Subtracts calendar months, and LocalDate clamps the day, so three months back
                // from the 31st of May lands on the last day of February.
                LocalDate date = now.plusMonths(-retentionMonths);
                String cutoffDate = date.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
                Example ex = new Example(SysLoginfo.class);
                Example.Criteria criteria = ex.createCriteria();
                // The criterion receives the dotted year.month.day string, not a LocalDate, so
                // createTime is compared with that text form.
                criteria.andLessThan("createTime", cutoffDate);
                //删除日志
                sysLoginfoService.deleteByExample(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
