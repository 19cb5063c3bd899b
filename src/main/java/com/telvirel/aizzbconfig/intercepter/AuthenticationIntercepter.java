/*
 * Authenticates each Spring MVC request before its handler runs. preHandle records request info
 * and lets these through: CORS preflight, the dev profile, ExcludeInterceptor methods and Hessian
 * exporters. For everything else it reads a JWT from the token header or parameter, loads the
 * cached LoginUser by the token's key claim and puts that user into AuthUtil. On success it
 * extends the cache lifetime of both user entries, unless the URI is in a configured list. On any
 * failure, handlerResponseMsg writes a login-timeout message, plain or DES-encrypted, and the
 * request stops. The timeout and the URI list come from SysConfigService and are reloaded at most
 * every 30 seconds under a lock.
 */
package com.telvirel.aizzbconfig.intercepter;

import cn.hutool.core.codec.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.telviRel.framework.auth.BaseZzbLoginUser;
import com.telviRel.framework.token.TokenData;
import com.telviRel.framework.util.HttpUtil;
import com.telviRel.framework.util.JWTUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.BaseLoginUserConvert;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbcommon.util.system.auth.RequestInfo;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbconfig.config.ConfigBean;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;
import com.telvirel.aizzbplatformcenter.log.handle.LogContextHandle;
import com.telvirel.aizzbplatformcenter.statute.SubPorjectActuator;
import com.telvirel.aizzbplatformcenter.system.service.PassUrlService;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import io.jsonwebtoken.Claims;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.remoting.caucho.HessianExporter;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

@Component
public class AuthenticationIntercepter implements  HandlerInterceptor {

    @Value("${spring.profiles.active}")
    private String active;

    @Autowired
    private ConfigBean configBean;

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private SubPorjectActuator subPorjectActuator;

    @Autowired
    private LogContextHandle logContextHandle;

    @Autowired
    private PassUrlService passUrlService;

    /**
     * Hash name under which full LoginUser objects are cached, keyed by the token's key claim.
     */
    private static final String login_user_cache_name = "loginUser";
    /**
     * Held in seconds, as the 3600 one-hour default shows; it is written only inside
     * refreshConfig.
     */
    private long tokenTimeout;
    /**
     * Volatile so the unlocked check in shouldFreshConfig sees a time written by another thread;
     * the starting value 0 forces a refresh on first use.
     */
    private volatile long lastConfigRefreshTime = 0;
    /**
     * Request URIs that must not extend the user's cache lifetime; this stays null until the first
     * refresh.
     */
    private Set<String> automaticRequests;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // 为接口写入请求信息
        RequestInfo requestInfo = RequestInfo.getRequestInfo(request);
        // Stored before any early return, so even preflight and excluded requests carry request
        // info.
        AuthUtil.setRequestInfo(requestInfo);

        String method = request.getMethod();
        // 判断 是否是预检询问， 如果是， 那么直接放行。
        if (method.toLowerCase().equals("options")) {
            // Preflight requests are let through before any token or MDC setup is needed.
            return Boolean.TRUE;
        }

        // 在日志中插入 请求参数,在日志发生异常时，打印该请求参数列表
        subPorjectActuator.logMDCInit(request.getParameterMap());

        // 判断是否处于本地环境，直接执行放行
        if ("dev".equals(active)) {
            // Under the dev profile every request is treated as the fixed user from devUser, and
            // no token is checked.
            LoginUser loginUser = devUser();
            // 重新给上下文中的用户信息赋值
            AuthUtil.setUser(loginUser);
            return Boolean.TRUE;
        }

        // Handler methods annotated with ExcludeInterceptor skip authentication. HessianExporter
        // handlers also skip it, and any other handler type goes on to the token check.
        if (handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            ExcludeInterceptor methodAnnotation = handlerMethod.getMethodAnnotation(ExcludeInterceptor.class);
            if (null != methodAnnotation) {
                return Boolean.TRUE;
            }
        } else if (handler instanceof HessianExporter) {
            return Boolean.TRUE;
        }

        // The header takes precedence; the token query parameter is read only when the header is
        // blank.
        String token = StringUtils.isBlank(request.getHeader("token")) ? request.getParameter("token")
                : request.getHeader("token");

        if (StringUtils.isBlank(token)) {
            handlerResponseMsg( response);
            return Boolean.FALSE;
        }

        Claims t_claims = null;
        // A token that fails to parse gets the same timeout reply as a missing one.
        try {
            t_claims = JWTUtil.parseToken(token);
        } catch (Exception e) {// 不重要异常，可以不打印调用栈跟踪
            handlerResponseMsg( response);
            return Boolean.FALSE;
        }

        // An expired token also evicts both cached user entries for its key, so later lookups for
        // that key find nothing.
        if (JWTUtil.isNullOrExpired(t_claims)) {
            handlerResponseMsg( response);
            // 清除登录用户缓存
            if (t_claims != null) {
                PlatformCacheUtils.hdel(login_user_cache_name, t_claims.get("key"));
                PlatformCacheUtils.hdel("baseLoginUser", t_claims.get("key"));
            }
            return Boolean.FALSE;
        }
//            返回token 信息
        TokenData t_token = TokenData.buildFromClaims(t_claims);

        if (token == null) {
            handlerResponseMsg( response);
            return Boolean.FALSE;
        }

        // Makes the parsed token available to downstream handlers as the request attribute
        // tokenObj.
        request.setAttribute("tokenObj",t_token);

//       当前登录用户
        String key = (String) t_claims.get("key");
        if (key == null) {
            handlerResponseMsg( response);
            return Boolean.FALSE;
        }
        LoginUser t_user = getLoginUserFromCache(key);
        if (t_user == null) {
            handlerResponseMsg( response);
            return Boolean.FALSE;
        }
// 重新给上下文中的用户信息赋值
        AuthUtil.setUser(t_user);

//        向redis的过期时间刷新
        if (!shouldUpdateTokenExpiredTime(request)) {
            return Boolean.TRUE;
        }
        // 重置登录用户缓存过期时间
        long timeout = getTokenTimeout();
        PlatformCacheUtils.hset(login_user_cache_name, t_user.getKey(), t_user, timeout);
        // 将loginUser 转换变成 BaseZzbLoginUser
        BaseZzbLoginUser baseZzbLoginUser = BaseLoginUserConvert.getBaseZzbLoginUser(t_user);
        PlatformCacheUtils.hset("baseLoginUser", t_user.getKey(), baseZzbLoginUser, timeout);
        // 修改用户的 deptString
        MDC.put("deptId", modifyUserDeptString(t_user));
        return Boolean.TRUE;
    }

    /**
     * token 有效时间
     *
     * @return
     */
    private long getTokenTimeout() {
        // Checks staleness without a lock first, so most calls skip the synchronized refresh. For
        // example, if the last refresh was 31 s ago the call reloads; at 10 s it returns the
        // cached value.
        if (shouldFreshConfig()) {
            refreshConfig();
        }
        return tokenTimeout;
    }
// 判断是否需要刷新配置
    private boolean shouldFreshConfig() {
        return System.currentTimeMillis() - lastConfigRefreshTime > 30 * 1000L;
    }

    private synchronized void refreshConfig() {
        // Rechecked inside the lock, so threads that queued while another thread refreshed see the
        // new timestamp and return without querying again.
        if (!shouldFreshConfig()) {
            return;
        }
        // 目的就是为了排斥其他线程
        // 读token的过期时间
        String configValue = sysConfigService.selectCommonUseKey("timeout");
        // A missing or non-numeric value falls back to 3600. isNumeric rejects signs and decimal
        // points, so values such as -1 or 1.5 also give 3600.
        if (!StringUtils.isNumeric(configValue)) {
//        1 小时
            tokenTimeout = 3600;
        } else {
            tokenTimeout = Long.parseLong(configValue);
        }
        // 读免更新url，逗号分隔
        configValue = sysConfigService.selectCommonUseKey("automaticRequest");
        if (StringUtils.isBlank(configValue)) {
            automaticRequests = Collections.emptySet();
        } else {
            // Entries are matched exactly against getRequestURI and are not trimmed, so a value
            // like /a, /b keeps the leading space in " /b".
            String[] split = configValue.split(",");
            Set<String> newSet = new HashSet<>();
            Collections.addAll(newSet, split);
            // A fresh set is built and assigned, so a set that a reader already holds is never
            // changed.
            this.automaticRequests = newSet;
        }
        // Written last. getTokenTimeout reads this volatile before tokenTimeout, so a thread that
        // sees the new time also sees the new timeout.
        lastConfigRefreshTime = System.currentTimeMillis();
    }

    /**
     * 是否应当更新token过期时间
     *
     * @param request
     * @return
     */
    private boolean shouldUpdateTokenExpiredTime(HttpServletRequest request) {
        // Reads the field once into a local, so the null check and contains use the same set. Null
        // before the first refresh means every URI extends the timeout.
        Set<String> copy = this.automaticRequests;
        return copy == null || !copy.contains(request.getRequestURI());
    }

    private void handlerResponseMsg(HttpServletResponse response) throws IOException {
        // Needs request attributes bound to the current thread, as they are during Spring MVC
        // dispatch.
        HttpServletRequest httpServletRequest = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String moudleId = httpServletRequest.getHeader("moudleId");
        if (StringUtils.isEmpty(moudleId)) {
            // Used when there is no moudleId header. With bmbSwitch on, the value is
            // Base64-decoded and then DES-decrypted; if decryption throws, the raw parameter value
            // stays in place.
            moudleId = httpServletRequest.getParameter("aizzb_moudle_id");
            if (StringUtils.isNotEmpty(moudleId)) {
                try {
                    if(configBean.bmbSwitch){
                        moudleId = DesUtilsPadding.decrypt(new String(Base64.decode(httpServletRequest.getParameter("aizzb_moudle_id"))));
                    }else {
                        moudleId = httpServletRequest.getParameter("aizzb_moudle_id");
                    }


                } catch (Exception e) {
                    // 吞吐异常
                }
            }
        }
        // The encrypted reply is chosen only when three things hold: bmbSwitch is on, configBean
        // marks this moudleId for decryption, and passUrlService accepts the URI. Every other case
        // writes the same plain status 0 message.
        if (configBean.bmbSwitch) {
            boolean needDecryMoudleId = configBean.isNeedDecryMoudleId(moudleId);
            if (needDecryMoudleId) {
                boolean isPassUrl = passUrlService.judgePassUrl(httpServletRequest.getRequestURI());
                if (isPassUrl) {
                    // 返回加密后的响应
                    ReturnMsg returnMsg = ReturnMsg.newInstance().setStatus(0).setMsg("登录超时， 请重新登录");
                    // The filter writes null fields as empty strings before encryption; the
                    // encrypted text is then wrapped in ReturnMsg.consSuccess.
                    String result = JSON.toJSONString(returnMsg, (ValueFilter) (object, name, value) -> {
                        if (value == null) {
                            return "";
                        }
                        return value;
                    });
                    String encrypt = DesUtilsPadding.encrypt(result);
                    ReturnMsg consSuccess = ReturnMsg.consSuccess(encrypt, "");
                    HttpUtil.outputResponseMsg(response, consSuccess);
                } else {
                    HttpUtil.outputResponseMsg(response, ReturnMsg.newInstance().setStatus(0).setMsg("登录超时， 请重新登录"));
                }
            } else {
                HttpUtil.outputResponseMsg(response, ReturnMsg.newInstance().setStatus(0).setMsg("登录超时， 请重新登录"));
            }
        }else{
            HttpUtil.outputResponseMsg(response, ReturnMsg.newInstance().setStatus(0).setMsg("登录超时， 请重新登录"));
        }

    }

    /**
     * Both remaining callbacks only delegate to the HandlerInterceptor defaults.
     */
    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        HandlerInterceptor.super.postHandle(request, response, handler, modelAndView);
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        HandlerInterceptor.super.afterCompletion(request, response, handler, ex);
    }

    /**
     * 从缓存获取一个loginUser
     *
     * @param userId 登录用户的id
     * @return
     */
    private LoginUser getLoginUserFromCache(String userId) {
        // A missing entry gives null, which preHandle answers with the timeout message; a cached
        // value of another type would throw ClassCastException at the cast.
        Object t_obj = PlatformCacheUtils.hget(login_user_cache_name, userId);
        LoginUser t_user = null;
        if (null != t_obj) {
            t_user = (LoginUser) t_obj;
        }
        return t_user;
    }

    /**
     * 本地开发环境下，指定用户信息
     *
     * @return
     */
    private LoginUser devUser() {
        // 用户获取
        //本地环境
        LoginUser loginUser = new LoginUser();
        // Fixed identity used for every request under the dev profile; all its fields are set as
        // literals.
        loginUser.setId("5d64e269e4b04714fe375fb3");
        loginUser.setUserName("devuser");
        loginUser.setShowname("开发用户");
        loginUser.setIsAdmin("1");
        loginUser.setPersonType("user");
        loginUser.setB000("{\"rim\":\"1\",\"zzb\":\"A01\",\"info\":\"A01\",\"spv\":\"A01\"}");

        return loginUser;
    }
    /**
     * @param t_user 修改用户的 deptString
     */
    private String modifyUserDeptString(LoginUser t_user) {
        // Returns the value that preHandle puts into MDC under deptId, taken from
        // LogContextHandle.getLogFileNameByDept.
        return logContextHandle.getLogFileNameByDept(t_user);
    }

}
