/*
 * Enforces a usage deadline. Every ten minutes it reads a configured expiry, and once today is
 * past it, marks every enabled user as disabled. The default setting of "0" turns the check off.
 */
package com.telvirel.aizzbbm.schedule;

import com.telvirel.aizzbplatformcenter.authority.domain.mapper.SysUserMapper;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import javax.xml.bind.DatatypeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import tk.mybatis.mapper.entity.Example;

/**
 * <p>Description: 限制平台使用期限定时器
 */
@Component
public class PlatFormLimitUserScheduleTask {

    private static final Logger log = LoggerFactory.getLogger(PlatFormLimitUserScheduleTask.class);

    @Autowired
    private SysUserMapper sysUserMapper;

    /**
     * Holds either "0" or Base64 whose UTF-8 text is a yyyy-MM-dd date, the form LocalDate.parse
     * expects.
     */
    @Value("${aizzb.user.switch:0}")
    public String limit;

    /**
     * 10分钟扫一次。超过期限，禁用登录
     */
    @Scheduled(cron = "0 */10 * * * ?")
    public void configureTasks() {
        if (limit.equals("0")) {
            return;
        }

        boolean flag = false;
        try {
            LocalDate now = LocalDate.now();
            final String ret = new String(DatatypeConverter.parseBase64Binary(limit), StandardCharsets.UTF_8);
            // isAfter is strict, so users stay enabled on the expiry day itself. Any decode or
            // parse error leaves flag false, so bad input disables no one.
            flag = now.isAfter(LocalDate.parse(ret));
        } catch (Exception e) {
            // 密文出错，解密出错
        }
        if (flag) {
            Example example = new Example(SysUser.class);
            // Matches only rows with disableFlag "0", and the selective update writes just the
            // non-null disableFlag, so later runs touch only users still enabled.
            example.createCriteria().andEqualTo("disableFlag", "0");
            SysUser updateSysUser = new SysUser();
            updateSysUser.setDisableFlag("1");
            sysUserMapper.updateByExampleSelective(updateSysUser, example);
        }
    }


}
