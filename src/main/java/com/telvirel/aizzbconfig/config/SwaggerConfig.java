/*
 * Registers Springfox Docket beans at runtime: one for each eligible module, plus an "all" group.
 * setApplicationContext keeps the context and calls dynamicCreateDocket. A module from
 * DataMessengerHolder gets a group only when the system property aizzb.<key>.package.name names
 * the base package to scan. Each Docket uses OpenAPI 3, is enabled by swagger.enable (default
 * false) and carries a header "token" API key applied to paths chosen by regex. Each bean
 * definition is registered, fetched at once and then configured on that instance.
 */
package com.telvirel.aizzbconfig.config;

import cn.hutool.core.map.MapUtil;

import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.modulemanage.ModuleDataMessenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.ApiKey;
import springfox.documentation.service.AuthorizationScope;
import springfox.documentation.service.Contact;
import springfox.documentation.service.SecurityReference;
import springfox.documentation.service.SecurityScheme;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.contexts.SecurityContext;
import springfox.documentation.spring.web.plugins.Docket;


@Configuration
public class SwaggerConfig implements ApplicationContextAware {

        /**
         * This is replaced in setApplicationContext by the context passed there, which is the one
         * used to register Dockets.
         */
        @Autowired
        private ConfigurableApplicationContext configurableApplicationContext;

        /**
         * Defaults to false, so every generated Docket is disabled unless the property is set to
         * true.
         */
        @Value("${swagger.enable:false}")
        private boolean swaggerEnabled;

        @Autowired
        private DataMessengerHolder dataMessengerHolder;

        /**
         * Key of the catch-all group; it maps to the display name "全部" and the root package
         * com.telvirel.
         */
        private static final String ALL = "all";

        // define the token api key scheme
    private List<SecurityScheme> securitySchemes() {
        // The key is named "token" and read from the "token" header; defaultAuth must use the same
        // name for the reference to match.
        ApiKey apiKey = new ApiKey("token","token", "header");
        //设置认证
        return Collections.singletonList(apiKey);
    }

        // paths on which the token authentication applies
    private List<SecurityContext> securityContexts() {
        List<SecurityContext> securityContexts = new ArrayList<>();
        // The lookahead regex selects every path that does not begin with "auth", and those paths
        // get the token requirement.
        securityContexts.add(
                SecurityContext.builder()
                        .securityReferences(defaultAuth())
                        // every path not starting with auth
                        .forPaths(PathSelectors.regex("^(?!auth).*$"))
                        .build());
        return securityContexts;
    }

    // global authorization scope for the token
    private List<SecurityReference> defaultAuth() {
       // One global scope is put into the array form that SecurityReference requires.
       AuthorizationScope authorizationScope
               = new AuthorizationScope("global", "accessEverything");
        AuthorizationScope[] authorizationScopes = new AuthorizationScope[1];
        authorizationScopes[0] = authorizationScope;
        List<SecurityReference> securityReferences=new ArrayList<>();
        securityReferences.add(
                new SecurityReference("token", authorizationScopes));
        return securityReferences;
    }





    public String dynamicCreateDocket() {
        Set<String> packageList = new HashSet<>();
        // "all" is added first, so the catch-all group is created even when no module qualifies.
        packageList.add(ALL);

        HashMap<String,String> map = new HashMap<>();
        HashMap<String,String> packageMap = new HashMap<>();
        Map<String, ModuleDataMessenger> moduleDataMessengers = dataMessengerHolder.getModuleDataMessengers();
        if(MapUtil.isNotEmpty(moduleDataMessengers)){
            moduleDataMessengers.forEach((k,v)->{
                // For example, module key "xyz" reads aizzb.xyz.package.name; if that property is
                // unset or empty, the module gets no group at all.
                String packageName = System.getProperty(String.format("aizzb.%s.package.name",k));
                if(StringUtils.isNotEmpty(packageName)){
                    packageList.add(k);
                    map.put(k,v.getModuleName());
                    packageMap.put(k,packageName);
                }
            });
        }

        // These entries are written after the loop, so they override anything a module keyed "all"
        // put there.
        map.put(ALL,"全部");
        packageMap.put(ALL,"com.telvirel");

        if(!CollectionUtils.isEmpty(packageList)){
            packageList.forEach(packages->{
                BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(Docket.class);
                beanDefinitionBuilder.addConstructorArgValue(DocumentationType.OAS_30);
                BeanDefinition beanDefinition = beanDefinitionBuilder.getRawBeanDefinition();
                BeanDefinitionRegistry beanFactory = (BeanDefinitionRegistry) configurableApplicationContext.getBeanFactory();
                // The bean name is the group key plus "Api", for example "allApi".
                beanFactory.registerBeanDefinition(packages+"Api", beanDefinition);
                // getBean instantiates the Docket now through the constructor taking OAS_30. The
                // chained calls that follow configure that same singleton instance.
                Docket docket = configurableApplicationContext.getBean(packages+"Api", Docket.class);
                // The group shows the module's display name. basePackage limits the scanned
                // controllers to that module's package, or to all of com.telvirel for the
                // catch-all group.
                docket.groupName(map.get(packages))
                        .enable(swaggerEnabled) //default is true, on production environment should be false
                        .apiInfo(apiInfo(map.get(packages)))
                        .select()
                        .apis(RequestHandlerSelectors.basePackage(packageMap.get(packages)))
                        .paths(PathSelectors.any())
                        .build()
                        .securitySchemes(securitySchemes())
                        .securityContexts(securityContexts());
            });

        }
        // The return value is always "", and setApplicationContext ignores it.
        return "";
    }
    /**
     * The group name is used both as the title and inside the description text.
     */
    private ApiInfo apiInfo(String groupName) {
        return new ApiInfoBuilder()
                .title(groupName)
                .contact(
                        new Contact(
                                "平台研发人员",
                                "http://support.platform.example",
                                "support@platform.example"
                        )
                )
                .version("1.0.0")
                .description(String.format("集成智能组工平台的%s接口文档!",groupName))
                .build();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // The cast requires a configurable context; the bean factory must also implement
        // BeanDefinitionRegistry for the cast in dynamicCreateDocket.
        this.configurableApplicationContext=(ConfigurableApplicationContext)applicationContext;
        // Aware callbacks run after field injection, so dataMessengerHolder and swaggerEnabled are
        // already set when the Dockets are built here.
        dynamicCreateDocket();
    }
    
 

}
