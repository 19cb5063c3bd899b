/*
 * Serves the login endpoints under /sys/login and reports results and errors as ReturnMsg bodies
 * instead of throwing them. Login delegates to LoginService. The two logout endpoints share one
 * handler that removes the token's cached user entries and, when single sign-on is on, answers
 * with status 302 and the SSO page address. Other endpoints return menu data for a business
 * system, every registered URL pattern, a marker driven by a configuration switch, and an audit
 * text about password-change prompts.
 */
package com.telvirel.aizzbplatformcenter.login.controller;

import com.alibaba.fastjson.JSONObject;
import com.telviRel.framework.exception.EncryException;
import com.telviRel.framework.util.JWTUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbconfig.config.ConfigBean;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.login.config.SsoConfig;
import com.telvirel.aizzbplatformcenter.login.service.LoginService;

import io.jsonwebtoken.Claims;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.mvc.condition.PatternsRequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

import springfox.documentation.annotations.ApiIgnore;

/**
 * @Description 登录相关controller
 */

@Api(tags = "智能组工-登录相关")
@RestController
@RequestMapping("/sys/login")
public class LoginController {

    /**
     * Module name shared by every Loginfo annotation in this controller.
     */
    private static final String S_MODULE = "登录模块";

    @Autowired
    private LoginService loginService;
    @Autowired
    private SsoConfig ssoConfig;
    @Autowired
    private ConfigBean configBean;

    @ApiOperation(value = "登录", notes = "智能组工登录接口，登录后获取相关权限")
    @PostMapping(value = "/on")
    @ExcludeInterceptor
    @Loginfo(personType = "user", biz = "sys", module = S_MODULE, logType = "opt", optType = "login", content = "登录")
    public ReturnMsg login(String username, String password, HttpServletRequest request){
        try {
            LoginUser loginUser = loginService.login(username, password, request);
            return ReturnMsg.consSuccess(loginUser, "登录成功");
        }catch (RedisConnectionFailureException e){
            // A Redis connection failure gets its own status 42, so the caller can tell it apart
            // from other failures, which all go through consFail.
            return ReturnMsg.newInstance().setStatus(42).setMsg("redis连接异常");
        }catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage();
            // When MyBatis wraps an EncryException two causes deep, the inner message replaces the
            // wrapper's, so the caller sees the encryption error text instead of the MyBatis one.
            if(e instanceof MyBatisSystemException &&e.getCause().getCause() instanceof EncryException){
                msg = e.getCause().getCause().getMessage();
            }
            return ReturnMsg.consFail(msg);
        }
    }

    @ApiOperation(value = "登出", notes = "智能组工登出接口，清除相关权限")
    @PostMapping(value = "/out")
    @Loginfo(personType = "user", biz = "sys", module = S_MODULE, logType = "opt", optType = "logout", content = "用户退出")
    public ReturnMsg logout(HttpServletRequest request){
        // Shares logoutHandle with logoutByOther, so both endpoints clear the same cache entries
        // and give the same SSO answer.
        return logoutHandle(request);
    }

    @ApiOperation(value = "获取菜单", notes = "某些业务系统，二次调用获取相关权限")
    @PostMapping(value = "/getMenuInfo")
    @Loginfo(personType = "user", biz = "sys", module = S_MODULE, logType = "audit", optType = "login", content = "获取系统资源")
    public ReturnMsg getMenuInfo(String biz){
        try {
            // The biz value goes to the service unchanged, and any exception becomes a failure
            // message carrying its text.
            JSONObject menuInfo = loginService.getMenuInfo(biz);
            return ReturnMsg.consSuccess(menuInfo);
        }catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    @ApiIgnore
    @RequestMapping("/getAllUrl")
    public Set<String> getAllUrl(HttpServletRequest request){
        // A set collapses patterns that several mappings share, so each URL appears once.
        Set<String> result = new HashSet<>();
        // The web application context is read from the attribute that DispatcherServlet sets on
        // each request it dispatches, which gives access to the handler mapping bean.
        WebApplicationContext wc = (WebApplicationContext) request.getAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE);
        RequestMappingHandlerMapping handlerMapping = wc.getBean(RequestMappingHandlerMapping.class);
        Map<RequestMappingInfo, HandlerMethod> handlerMethods = handlerMapping.getHandlerMethods();
        for (RequestMappingInfo rmi : handlerMethods.keySet())  {
            PatternsRequestCondition pc = rmi.getPatternsCondition();
            // One RequestMappingInfo can hold several patterns, and all of them are added.
            Set<String> pSet = pc.getPatterns();
            result.addAll(pSet);
        }
        return result;
    }

    /**
     * 登出第三方
     */
    @ApiIgnore
    @PostMapping(value = "/outByOther")
    @Loginfo(personType = "user", biz = "sys", module = S_MODULE, logType = "audit", optType = "login", content = "用户退出")
    public ReturnMsg logoutByOther(HttpServletRequest request){
        return logoutHandle(request);
    }

    /**
     * 登出具体操作
     * @param request 请求
     * @return 消息
     */
    private ReturnMsg logoutHandle(HttpServletRequest request) {
        try {
            // 根据 token 获取 key
            String token = StringUtils.isBlank(request.getHeader("token")) ? request.getParameter("token") : request.getHeader("token");
            Claims t_claims = JWTUtil.parseToken(token);
            // The key claim names the user's entries in both cache hashes; if the token cannot be
            // parsed, the catch returns a failure and nothing is cleared.
            String key = (String)t_claims.get("key");
            // 清除相关用户信息
            PlatformCacheUtils.hdel(LoginUser.S_CACHE_KEY, key);
            // Both hashes are cleared, so no cached user record stays behind for this key.
            PlatformCacheUtils.hdel("baseLoginUser", key);
            //开启单点登录时返回单点登录页地址
            if (ssoConfig.isSsoOn()) {
                // With SSO on, the caller gets the SSO page address instead of a plain success.
                return createRedirectReturnMsg(ssoConfig.getSsoPageUrl());
            }
            return ReturnMsg.consSuccess();
        }catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    private ReturnMsg createRedirectReturnMsg(String ssoPageUrl) {
        ReturnMsg msg = new ReturnMsg();
        // The URL travels in the data field, not in a header, beside status 302.
        msg.setStatus(302).setData(ssoPageUrl);
        return msg;
    }

    @ApiOperation(value = "获取登录条件", notes = "智能组工登录条件接口，判断是否分保方式请求")
    @PostMapping(value = "/getLoginParam")
    @ExcludeInterceptor
    public ReturnMsg getLoginParam(){
        String result = "";
        // With the switch off the data is an empty string; with it on, it is the Base64 form of a
        // fixed marker string.
        if(configBean.bmbSwitch){
            result = Base64.encodeBase64String("++tfkj++".getBytes(StandardCharsets.UTF_8));
        }
        return ReturnMsg.consSuccess(result, "");
    }

    /**
     * 记录密码修改日志
     * @param editFlag 是否修改密码
     * @return 消息
     */
    @ApiOperation(value = "记录密码修改日志", notes = "用于记录当密码到期，用户是否继续操作，忽略该次提醒的行为")
    @PostMapping(value = "/saveChangePasswordLog")
    @Loginfo(personType = "user", biz = "sys", module = S_MODULE, logType = "audit", optType = "login", content = "")
    public ReturnMsg saveChangePasswordLog(String editFlag) {
        StringBuilder logContent = new StringBuilder("7天期限已到，提示修改密码，");
        // Only the exact string "1" counts as changed; null or any other value gives the
        // not-changed text.
        String editFlagText = "1".equals(editFlag) ? "修改密码成功。" : "未修改密码。";
        LoginUser user = AuthUtil.getUser();
        // The text is built only for a current user whose superAdmin value is "0"; with no user or
        // any other value nothing is set, and success is still returned.
        if(user != null && "0".equals(user.getSuperAdmin())) {
            logContent.append(user.getUserName());
            logContent.append(editFlagText);
            // Example: editFlag "1" for user name u1 gives the seven-day prefix followed by
            // u1修改密码成功。
            AuthUtil.setLogContent(logContent.toString());
        }
        return ReturnMsg.consSuccess();
    }
}
