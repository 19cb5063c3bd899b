/*
 * Wires the platform's Spring MVC interceptors in registration order, which is also their
 * preHandle order: the open-request check, then authentication, then the static-file headers, then
 * interceptors contributed by modules. Static, documentation and permission-receive paths skip
 * authentication, and the static paths get the file interceptor instead.
 */
package com.telvirel.aizzbconfig.config;

import com.telviRel.framework.observer.PermissionReceiveController;
import com.telvirel.aizzbcommon.opensupport.OpenRequestInterceptor;
import com.telvirel.aizzbconfig.config.handle.ServiceIntercepterHandle;
import com.telvirel.aizzbconfig.config.handle.ServiceMvcHandle;
import com.telvirel.aizzbconfig.intercepter.AuthenticationIntercepter;
import com.telvirel.aizzbconfig.intercepter.StaticFileInterceptor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Registers the platform's interceptors: the open-API check, the token check on every request but
 * the static files, the API docs and the NX platform's permission pushes, the download headers of
 * static files, and the interceptors that other modules hand in as ServiceMvcHandle beans. Files
 * written under the classpath's static/ folder are answered as "static/…" paths, so they are
 * served under /static/ as well.
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    /**
     * One list serves both the authentication exclusion and the static-file interceptor's paths,
     * so the two always cover the same URLs.
     */
    private static final String[] STATIC_PATHS = {"/static/**", "/temp/**", "/encry/**", "/jarResources/**", "/*.zip", "/*.xlsx"};

    /**
     * /error is excluded so that forwarding a failure to the error path does not run the token
     * check a second time.
     */
    private static final String[] DOC_PATHS = {"/swagger-ui/**", "/swagger-resources/**", "/v3/api-docs/**",
            "/v2/api-docs/**", "/webjars/**", "/error"};

    @Autowired
    private OpenRequestInterceptor openRequestInterceptor;

    @Autowired
    private AuthenticationIntercepter authenticationIntercepter;

    @Autowired
    private StaticFileInterceptor staticFileInterceptor;

    @Autowired
    private ServiceIntercepterHandle serviceIntercepterHandle;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler("/static/**").addResourceLocations("classpath:/static/");
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Registered first and on every path, so it runs before the token check on each request.
        registry.addInterceptor(openRequestInterceptor).addPathPatterns("/**");
        registry.addInterceptor(authenticationIntercepter).addPathPatterns("/**")
                .excludePathPatterns(STATIC_PATHS).excludePathPatterns(DOC_PATHS)
                .excludePathPatterns(PermissionReceiveController.PATH);
        registry.addInterceptor(staticFileInterceptor).addPathPatterns(STATIC_PATHS);
        // The handle may return null when no module contributes anything. Each contributed
        // interceptor runs after the platform's own, on the path it names itself.
        List<ServiceMvcHandle> handles = serviceIntercepterHandle.getServiceMvcHandles();
        if (handles != null) {
            for (ServiceMvcHandle handle : handles) {
                registry.addInterceptor(handle.getHandlerInterceptor()).addPathPatterns(handle.getInterceptorPath());
            }
        }
    }
}
