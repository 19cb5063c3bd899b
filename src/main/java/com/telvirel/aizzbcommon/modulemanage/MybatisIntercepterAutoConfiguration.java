/*
 * Runs after MyBatis auto-configuration and only when a SqlSessionFactory bean exists. If the
 * configured encryption switch reads true, it adds a parameter encryption interceptor and a result
 * encryption interceptor to every injected SqlSessionFactory. It acts once, on the factories
 * present when the bean is initialised.
 */
package com.telvirel.aizzbcommon.modulemanage;

import com.telvirel.aizzbconfig.config.ConfigBean;
import com.telvirel.aizzbconfig.intercepter.ParamEncryAndDecryInterceptor;
import com.telvirel.aizzbconfig.intercepter.ResultEncryAndDecryInterceptor;

import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;

/**
 *  mybatis拦截器配置
 */
@ConditionalOnBean(SqlSessionFactory.class)
@AutoConfigureAfter(MybatisAutoConfiguration.class)
public class MybatisIntercepterAutoConfiguration {
    @Autowired
    private List<SqlSessionFactory> sqlSessionFactoryList;

    @Autowired
    private ConfigBean configBean;

    @PostConstruct
    public void addEncryAndDecryInterceptor(){
        ParamEncryAndDecryInterceptor paramInterceptor = new ParamEncryAndDecryInterceptor();
        ResultEncryAndDecryInterceptor resultInterceptor = new ResultEncryAndDecryInterceptor();
        String encrySwitch = configBean.encrySwitch;
        // Boolean.valueOf is true only for "true", ignoring case, so any other non-empty value
        // leaves encryption off; the same two interceptor instances are shared by all factories.
        if(StringUtils.isNotEmpty(encrySwitch) && Boolean.valueOf(encrySwitch)){
            for (SqlSessionFactory sqlSessionFactory : sqlSessionFactoryList) {
                //添加拦截器
                sqlSessionFactory.getConfiguration().addInterceptor(paramInterceptor);
                sqlSessionFactory.getConfiguration().addInterceptor(resultInterceptor);
            }
        }
    }

}
