package com.telvirel.aizzbplatformcenter.login.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * @Description: 单点登录配置类
 */
@Data
@Component
@ConfigurationProperties(prefix = "aizzb.sso")
public class SsoConfig {

    /**
     * 是否开启单点登录统一登出
     * 默认不开启
     */
    private boolean ssoOn;
    /**
     * 单点登录页地址
     */
    private String ssoPageUrl;


}
