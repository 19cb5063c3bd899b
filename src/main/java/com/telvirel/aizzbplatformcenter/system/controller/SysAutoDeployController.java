/*
 * Exposes a POST endpoint that reads the auto-deploy service address from the configuration store
 * under the key autoDeployUrl and returns it as the response data. A blank value and any exception
 * from the lookup both produce the same failure message, which tells an administrator the
 * parameter name, key and value format to configure. The endpoint is audit-logged through Loginfo
 * and carries ExcludeInterceptor.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sys/autoDeploy")
public class SysAutoDeployController {
    private static final String S_MODULE = "系统自动化部署";
    private static final Logger logger = LoggerFactory.getLogger(SysAutoDeployController.class);


    @Autowired
    private SysConfigService sysConfigService;

    @PostMapping(value = "/get")
    @Loginfo(personType = "admin", biz = "sys", logType = "audit", module = S_MODULE, optType = "select", content = "获取自动化部署服务路径")
    @ExcludeInterceptor
    public ReturnMsg get() {
        //autoDeployUrl
        String msg = "请在配置中心配置自动化部署访问地址:【参数名称】->【自动化部署访问地址】,【参数键名】->【autoDeployUrl】,【参数键值】->【http://ip:port/】。";

        try {
            String autoDeployUrl = this.sysConfigService.getCondigByKey("autoDeployUrl");
            // isBlank treats null, empty and whitespace-only values alike, so any of them returns
            // the configuration hint instead of an unusable address.
            if (StringUtils.isBlank(autoDeployUrl)) {
                return ReturnMsg.consFail(msg);
            } else {
                return ReturnMsg.consSuccess().setData(autoDeployUrl);
            }
        } catch (Exception e) {
            // The exception is logged but not rethrown, so the caller only ever sees the
            // configuration hint and the real cause appears only in the log.
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(msg);
        }
    }
}
