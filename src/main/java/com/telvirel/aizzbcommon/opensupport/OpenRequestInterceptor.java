/*
 * Guards Spring MVC handler methods marked with AizzbOpen. Such requests must carry a sign, a
 * clientId and a timestamp within 10 seconds of server time. They must also match a signature
 * computed over the remaining parameters with the client's secret, and pass the injected rate
 * limit. Each failed check writes an error message and returns false, which stops the request.
 * Secrets are read from SysConfigService under "openAPI.<clientId>" and cached in two maps, and
 * clientIds with no config are cached as a sentinel for 10 seconds.
 */
package com.telvirel.aizzbcommon.opensupport;

import cn.hutool.core.util.NumberUtil;

import com.telviRel.framework.util.HttpUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.RequestInfo;
import com.telvirel.aizzbplatformcenter.statute.SubPorjectActuator;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 对外的 OpenAPI  拦截器
 */
@Component
public class OpenRequestInterceptor implements HandlerInterceptor {

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private SubPorjectActuator subPorjectActuator;

    @Autowired
    private AccessLimitStrategy limitStrategy;
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        /*   *********************** 外网对外接口，拦截器控制 ************************   */

        RequestInfo requestInfo = RequestInfo.getRequestInfo(request);
        // Request info is stored before the OPTIONS and annotation checks, so it is set for every
        // request reaching this interceptor, preflights and unannotated handlers included.
        AuthUtil.setRequestInfo(requestInfo);


        if(request.getMethod().toLowerCase().equals("options")){
            return Boolean.TRUE;    // 预检
        }

        // Receives all request parameters to set up the logging context.
        subPorjectActuator.logMDCInit(request.getParameterMap());    // 链路追踪MDC 初始化

        // Handlers that are not HandlerMethod instances, such as static resources, pass without
        // any checks.
        if(!(handler instanceof HandlerMethod)){
            return true;            // 跳转静态文件
        }

        HandlerMethod method = (HandlerMethod) handler;
        AizzbOpen methodAnnotation = method.getMethodAnnotation(AizzbOpen.class);

        // Only methods marked with AizzbOpen go through the timestamp, key, signature and rate
        // checks.
        if(methodAnnotation==null){
            return Boolean.TRUE;            // 该方法无注解直接通过
        }


                // 鉴权逻辑
        // 从 request 中获取参数,   sign | clientId | ts
        Map<String, String> params = CommonUtils.extractParameters(request);
        // Removing sign keeps it out of the signed string; clientId and ts stay in params and so
        // are covered by the signature.
        String sign = params.remove(AizzbOpenConst.PARAM_SIG);
        if(sign==null){
            responseErrorMsg(response,"无效参数：sign");
            return Boolean.FALSE;
        }
        String clientId = params.get(AizzbOpenConst.PARAM_CLIENT_ID);
        if(clientId==null){
            responseErrorMsg(response,"无效参数：clientId");
            return Boolean.FALSE;
        }

        // 检查时间戳
        if(!checkTimestampParam(params)){
            responseErrorMsg(response,"无效的时间参数");
            return Boolean.FALSE;
        }

        // 获取secretKey
        String secretKey=getSecretKeyByClientId(clientId);
        // Null means the client id has no configured secret.
        if(secretKey==null){
            responseErrorMsg(response,"无效参数：clientId");
            return Boolean.FALSE;
        }

        // 验证签名
        String normalizedString = CommonUtils.generateOrderedParamString(params, "&", "utf-8");
        String calcSign = CommonUtils.generateSignature(normalizedString, secretKey);

        // Compared ignoring letter case.
        if(!sign.equalsIgnoreCase(calcSign)){
            responseErrorMsg(response,"签名验证错误。 clientId: "+clientId);
            return Boolean.FALSE;
        }

        // 访问速率检查
        if(!limitStrategy.checkAccessFrequencyLimit(clientId,request)){
            // Reached only with a known clientId, a fresh timestamp and a valid signature, so
            // only the client's own requests count against its limit.
            responseErrorMsg(response,"访问过于频繁被拒。 clientId: "+clientId);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    private boolean checkTimestampParam(Map<String, String> params) {
        String timestamp = params.get(AizzbOpenConst.PARAM_TIMESTAMP);
        // 请求时间和本地时间 差异不能超过10秒
        if(timestamp!=null && NumberUtil.isLong(timestamp)){
            long ts = Long.parseLong(timestamp);
            // Accepts a millisecond timestamp up to 10000 ms either side of server time: at server
            // time 1,000,000, ts 990,000 passes and 989,999 fails.
            return Math.abs(System.currentTimeMillis()-ts)<=10000;
        }
        return false;
    }

    /**
     * Maps clientId to its secret (or the sentinel for unknown ids), and clientId to the time in
     * ms after which a sentinel entry may be looked up again.
     */
    Map<String,String> clientIdToSecretKeyMap=new ConcurrentHashMap<>();
    Map<String,Long> clientIdToExpireTimeMap=new ConcurrentHashMap<>();
    /**
     * Sentinel stored for clientIds whose config lookup returned null; getSecretKeyByClientId
     * turns it into null.
     */
    private String emptySecret="123emptySecret";
    /**
     * Once a valid key is cached it is returned from then on without another lookup; only sentinel
     * entries are refreshed, and only after their 10-second expiry. For unknown id x at time 0,
     * the cache misses and reloadSecretKey stores the sentinel with expiry 10000.
     * reloadSecretKeyIfExpired then finds it unexpired, and null is returned after a single
     * lookup.
     */
    private String getSecretKeyByClientId(String clientId){
        String secretKey = clientIdToSecretKeyMap.get(clientId);
        if(secretKey==null){
            // 首次加载
            secretKey=loadSecretKey(clientId);
        }
        if(emptySecret.equals(secretKey)){
            secretKey=reloadSecretKeyIfExpired(clientId);
        }
        if(emptySecret.equals(secretKey)){      // 状态 二次后判空
            return null;
        }
        return secretKey;
    }

    /**
     *  防止高并发下短时间多次访问DB问题
     * */
    private String reloadSecretKeyIfExpired(String clientId) {
        String secretKey = clientIdToSecretKeyMap.get(clientId);
        if(secretKey!=null && !emptySecret.equals(secretKey)){      // 已加载到有效的secretKey
            return secretKey;
        }
        Long expireTime = clientIdToExpireTimeMap.get(clientId);
        if(expireTime==null || System.currentTimeMillis()>expireTime){ // 未初始化或已过期
            // A missing or passed expiry means the config is queried again.
            return reloadSecretKey(clientId);
        }else {
            // 缓存有效期内
            return secretKey;
        }
    }

    /**
     * 第一次调用尝试加载，优先使用缓存数据
     * */
    private String loadSecretKey(String clientId) {
        String secretKey = clientIdToSecretKeyMap.get(clientId);
        if(secretKey!=null){    // 若已经初始化，直接使用
            return secretKey;
        }
        // 转到重置
        return reloadSecretKey(clientId);
    }

    // 从后台查询secretKey并缓存
    private synchronized String reloadSecretKey(String clientId) {
        // The method is synchronized on the interceptor, so lookups run one at a time; clientId
        // abc is read from key openAPI.abc.
        String secretKey = sysConfigService.getCondigByKey(String.format("openAPI.%s", clientId));
        if(secretKey == null){
            secretKey=emptySecret;
            // Each miss prunes sentinel entries whose expiry has passed, so unknown ids do not
            // pile up in the maps; valid keys are never removed here.
            removeExpiredEmptySecrets(System.currentTimeMillis());
        }
        clientIdToSecretKeyMap.put(clientId,secretKey);
        // An expiry is recorded for valid keys too, but it is only consulted while the cached
        // value is the sentinel.
        clientIdToExpireTimeMap.put(clientId,System.currentTimeMillis()+10*1000);     // 10秒后
        return secretKey;
    }

    // 移除已过期的无效 clientId 缓存
    private void removeExpiredEmptySecrets(long now) {
        clientIdToExpireTimeMap.entrySet().removeIf(entry -> {
            // Both maps are cleared together: the expiry entry through removeIf's true result and
            // the secret entry directly.
            if(now > entry.getValue() && emptySecret.equals(clientIdToSecretKeyMap.get(entry.getKey()))){
                clientIdToSecretKeyMap.remove(entry.getKey());
                return true;
            }
            return false;
        });
    }


    /**
     * An IOException while writing is printed and swallowed; the caller still returns false.
     */
    private void responseErrorMsg(HttpServletResponse response, String msg) {
        try {
            HttpUtil.outputResponseMsg(response, ReturnMsg.consFail(msg));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        // Both overrides delegate to the interface defaults and add no behaviour of their own.
        HandlerInterceptor.super.postHandle(request, response, handler, modelAndView);
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        HandlerInterceptor.super.afterCompletion(request, response, handler, ex);
    }
}
