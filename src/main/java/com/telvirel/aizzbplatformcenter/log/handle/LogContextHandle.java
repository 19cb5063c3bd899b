/*
 * Spring component that gives the configured log directory and joins a user's business departments
 * into one string separated by "@@".
 */
package com.telvirel.aizzbplatformcenter.log.handle;

import com.google.common.collect.Lists;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class LogContextHandle {
    /**
     * Comes from the property aizzb.log.logPath and falls back to ./aizzb_logs when it is unset.
     */
    @Value("${aizzb.log.logPath:./aizzb_logs}")
    private  String logPath;

    public String getLogPath() {
        return logPath;
    }

    /**
     * 将用户各业务部门以"@@"拼接
     */
    public  String getLogFileNameByDept(LoginUser loginUser){
        // Values are gathered in the fixed order rim, spv, zzb, and null or empty ones are
        // skipped; e.g. rim "A", spv empty and zzb "C" give "A@@C", while none gives an empty
        // string.
        List<String> deptLists = Lists.newArrayList();
        String rimBizDept = loginUser.getBizDept("rim");
        String spvBizDept = loginUser.getBizDept("spv");
        String zzbBizDept = loginUser.getBizDept("zzb");

        if(StringUtils.isNotEmpty(rimBizDept)){
            deptLists.add(rimBizDept);
        }
        if(StringUtils.isNotEmpty(spvBizDept)){
            deptLists.add(spvBizDept);
        }
        if(StringUtils.isNotEmpty(zzbBizDept)){
            deptLists.add(zzbBizDept);
        }
        return StringUtils.join(deptLists,"@@");
    }
}
