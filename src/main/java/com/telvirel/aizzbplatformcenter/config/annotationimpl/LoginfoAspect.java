/*
 * Records business log rows around every method annotated with Loginfo. The before advice builds a
 * SysLoginfo from the annotation and the current HTTP request. For insert or update operations it
 * can also take a "before" snapshot by calling a configured bean method. It then stores the record
 * in AuthUtil's log slot. After a normal return, the returning advice reads that record back, adds
 * error text or a field-by-field diff of before and after data, merges the extra records queued in
 * AuthUtil's log list, and inserts them all; after an exception, the throwing advice stores the
 * exception message instead. Both after advices clear the slot in finally, so nothing is written
 * unless the before advice ran first for the same call.
 */
package com.telvirel.aizzbplatformcenter.config.annotationimpl;

import cn.hutool.core.util.ObjectUtil;

import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.comparator.EntityFieldInfo;
import com.telvirel.aizzbcommon.comparator.FieldBaseComparator;
import com.telvirel.aizzbcommon.comparator.PlatformComparator;
import com.telvirel.aizzbcommon.util.common.BeanTools;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.common.SpringContextHolder;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.service.SysUserService;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;
import com.telvirel.aizzbplatformcenter.log.service.SysLoginfoService;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 业务日志的切面
 *
 */
@Component
@Aspect
@Order(-1)
public class LoginfoAspect {

    private static final Logger S_LOG = LoggerFactory.getLogger(LoginfoAspect.class);

    @Autowired
    private SysLoginfoService loginfoService;

    /**
     * Read only for the optLogOnOff and auditLogOnOff switches in getLog.
     */
    @Autowired
    private SysConfigService sysConfigService;

    /**
     * Used only to resolve the username of a login request before any user is authenticated.
     */
    @Autowired
    private SysUserService sysUserService;

    /**
     * All three advices bind to this pointcut, so they fire on exactly the same annotated methods.
     */
    @Pointcut("@annotation(com.telvirel.aizzbplatformcenter.config.annotation.Loginfo)")
    public void loginfoPoint() {
    }

    //获取方法上的注解
    @Before("loginfoPoint()")
    public void addLoginfoBefore(JoinPoint jp) {
        // Any failure while building the record is logged and swallowed, so the annotated method
        // still runs; AuthUtil.setLog is then never reached for this call.
        try {
            // Outside a web request getRequestAttributes returns null; the resulting exception
            // lands in the catch below and nothing is logged.
            HttpServletRequest t_request =
                    ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            LoginUser t_currentUser = AuthUtil.getUser();
            //用户信息为空或为超级管理员时，只有登录请求继续记录日志
            if (t_currentUser == null || "1".equals(t_currentUser.getSuperAdmin())) {
                if (!t_request.getRequestURI().endsWith("/sys/login/on")) {
                    return;
                }
                // During login no user is in context yet, so the username parameter is matched
                // against non-deleted users (delFlag "0"). A minimal LoginUser is installed so
                // that getLog can read its person type.
                String username = t_request.getParameter("username");
                if (StringUtils.isNotEmpty(username)) {
                    SysUser sysuser = new SysUser();
                    sysuser.setUserName(username);
                    sysuser.setDelFlag("0");
                    List<SysUser> users = sysUserService.select(sysuser);
                    // The double negation returns when the result is null or empty, so an unknown
                    // username produces no log.
                    if (!CollectionUtils.isNotEmpty(users)) {//如果没有查到相应的用户，那么不记录日志
                        return;
                    }
                    //如果查到了人员，将相应的人员基础信息保存到当前用户上下文
                    SysUser sysUser = users.get(0);
                    LoginUser loginUser = new LoginUser();
                    loginUser.setId(sysUser.getId());
                    loginUser.setUserName(sysUser.getUserName());
                    loginUser.setPersonType(sysUser.getPersonType());
                    loginUser.setB0101(sysUser.getB0101());
                    AuthUtil.setUser(loginUser);
                }
            }
            // The method is looked up again on the target's runtime class by name and parameter
            // types, so the annotation is read from the implementing method rather than from the
            // proxied signature.
            Signature t_sig = jp.getSignature();
            String t_methodName = t_sig.getName();
            MethodSignature t_methodSig = (MethodSignature) t_sig;
            Class[] parameterTypes = t_methodSig.getMethod().getParameterTypes();
            Loginfo t_logAnnotation =
                    jp.getTarget().getClass().getMethod(t_methodName, parameterTypes).getAnnotation(Loginfo.class);
            // getLog returns null when the switch for this user's log type is "off".
            SysLoginfo log = getLog(t_logAnnotation, t_request);
            if(StringUtils.isNotEmpty(t_logAnnotation.content())){
                // For the lock/enable operation the description comes from the arguments: args[1]
                // is the ids and args[0] the status, where "0" means 启用. For example, ("0", "a,b")
                // gives "用户ids:a,b,启用状态:启用", and any other status gives 禁用.
                if(t_logAnnotation.content().equals("账户锁定、账户启用")){
                    Object[] args = jp.getArgs();
                    log.setLogDesc(String.format("用户ids:%s,启用状态:%s",args[1],String.valueOf(args[0]).equals("0")?"启用":"禁用"));
                }
            }
            //获取入参参数
            Object[] args = jp.getArgs();
            //获取参数
            handlerChangeBeforeContent(t_logAnnotation,log,args);
            // The after advices read this record back through AuthUtil; without it they return
            // without writing anything.
            AuthUtil.setLog(log);
        } catch (Exception e) {
            S_LOG.error("获取日志注解失败, errMsg={}", e);
        }
    }

    /*
     * 根据注解中配置的类型,找到入参中需要的进行比对的方法,查询修改前的数据
     */
    private void handlerChangeBeforeContent(Loginfo annotation, SysLoginfo log,Object[] args){
        // Any failure (missing bean, method or field, or an error inside the query) is swallowed,
        // so the snapshot is simply absent and the later diff is skipped.
        try {
            Class<?> diffLogClass = annotation.diffLogClass();
            // A diffLogClass whose simple name is String means no diff is configured; otherwise
            // only insert and update annotations take a snapshot.
            if(!diffLogClass.getSimpleName().equals("String")){
                if(judgeAnnoOptType(annotation)){
                    // The copy is shallow, so the argument objects themselves are shared with the
                    // real call.
                    Object[] argsCopy = Arrays.copyOf(args, args.length);
                    //记录需要进行比对的字段
                    if(StringUtils.isNotEmpty(annotation.diffLogIncludeFields())){
                        // The include fields are kept on the log because the after-return diff
                        // runs only when they are present.
                        log.setIncludeFields(annotation.diffLogIncludeFields());
                    }
                    // diffLogClass is resolved as a Spring bean, and diffLogMethod must be a
                    // public method on it taking exactly one parameter of type diffLogParamType.
                    Object bean = SpringContextHolder.getBean(diffLogClass);
                    Class<?> beanClass = bean.getClass();
                    Method method = beanClass.getMethod(annotation.diffLogMethod(), annotation.diffLogParamType());
                    //从参数列表中的第一个参数取出比对方法所需的参数
                    Object params = getParamsToArgs(argsCopy,annotation.diffLogParams());
                    // A null field value, such as a missing id on an insert, skips the query and
                    // leaves beforeObject unset.
                    if(!Objects.isNull(params)){
                        Object beforeObject = method.invoke(bean, params);
                        log.setBeforeObject(beforeObject);
                    }
                }
            }
        }catch (Exception e){
            return;
        }
    }

    private boolean judgeAnnoOptType(Loginfo annotation) {
        // True only for a non-null annotation whose optType is exactly "insert" or "update"; an
        // empty optType gives false.
        if(annotation != null && !StringUtils.isEmpty(annotation.optType())){
            if(judgeOptType(annotation.optType())){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    private boolean judgeOptType(String optType){
        //新增 修改 的才会去比对更改前后的东西  optType
        if(StringUtils.isNotEmpty(optType)  && ( optType.equals("insert") || optType.equals("update")  )  ){
            return true;
        }
        return false;
    }
    /**
     * 根据字段获得相应的值，用于前置中进行域对比填入的值
     */
    private Object getParamsToArgs(Object[] args,String field){
        //入参对象
        Object arg = args[0];
        Object value =null;
        // This runs outside the try: an empty argument array or a null first argument throws here,
        // and the caller's catch absorbs it, so no snapshot is taken.
        Class<?> aClass = arg.getClass();
        try {
            // getDeclaredField sees only fields declared on the argument's own class, not
            // inherited ones; a failed lookup returns null.
            Field dataField = aClass.getDeclaredField(field);
            dataField.setAccessible(true);
            value = dataField.get(arg);
            return value;
        } catch (Exception e) {
            return value;
        } catch (Throwable e) {
            return value;
        }
    }

    /**
     * The returning binding receives the target's return value; this advice runs only when the
     * method returns normally.
     */
    @AfterReturning(pointcut = "loginfoPoint()", returning = "returnMsg")
    public void addLoginfoBeforeAfterReturning(Object returnMsg) {
        try {
            SysLoginfo log = AuthUtil.getLog();
            // A null log means the before advice skipped this call or failed before storing a
            // record.
            if(log == null) {
                return;
            }
            String errdesc = null;
            if(returnMsg instanceof ReturnMsg) {
                ReturnMsg msg = (ReturnMsg)returnMsg;
                // A status of 40 makes the response msg the log description; any other status
                // leaves the description as set earlier.
                if(40 == msg.getStatus()) {
                    errdesc = msg.getMsg();
                }
                //获得后置的数据做比对
                handlerChangeAfterContent(msg.getData(),log);
            } else if(returnMsg instanceof ReturnPageMsg) {
                ReturnPageMsg msg = (ReturnPageMsg)returnMsg;
                if(40 == msg.getStatus()) {
                    errdesc = msg.getMsg();
                }
            }
            if(StringUtils.isNotBlank(errdesc)) {
                // The description is capped at 1000 characters; for example, a 1500-character
                // message keeps its first 1000.
                errdesc = errdesc.length()>=1000?errdesc.substring(0,1000):errdesc;
                log.setLogDesc(errdesc);
            }

            // Records queued in AuthUtil during the call each get a fresh id and are then passed
            // through BeanTools together with the main log before insertion.
            List<SysLoginfo> logList = AuthUtil.getLogList();
            if(logList != null && logList.size() > 0) {
                for(SysLoginfo sysLoginfoPojo : logList) {
                    sysLoginfoPojo.setId(GuidUtil.get());
                    BeanTools.copyPropertiesIgnoreNullTarget(log, sysLoginfoPojo);
                }
            } else {
                logList = new ArrayList<>();
            }
            // The main log is added only when the annotation gave it content; queued records are
            // inserted even without it, and an empty list is passed when there are neither.
            if(StringUtils.isNotEmpty(log.getLogContent())) {
                String content = log.getLogContent();
                content = (content!=null && content.length() > 1000?content.substring(0,1000):content);
                log.setLogContent(content);
                logList.add(log);
            }
            loginfoService.insertListUseAllCols(logList);

        } catch (Exception e) {
            S_LOG.error("插入日志失败, errMsg={}", e);
        } finally {
            // Clearing in finally, even after an insert failure, keeps this call's record from
            // being seen by a later call.
            AuthUtil.cleanLog();
        }

    }

    private void handlerChangeAfterContent(Object data,SysLoginfo log){
        if( ObjectUtil.isNotEmpty(data) ){
            //如果是更新类型，或者插入类型
            if(StringUtils.isNotEmpty(log.getIncludeFields())){
                Object beforeObject = log.getBeforeObject();
                // An insert is compared only when no snapshot exists, and an update only when one
                // does; any other optType skips the diff.
                if(log.getOptType().equals("insert") ? ObjectUtil.isEmpty(beforeObject) : log.getOptType().equals("update") ? ObjectUtil.isNotEmpty(beforeObject) ? true :false  : false){
                    //插入时的前置数据为空，更新时的前置值不能为空，否则不进行比较。
                    List<String> list = new ArrayList<>();
                    if(StringUtils.isNotEmpty(log.getIncludeFields())){
                        // Fields may be separated by an ASCII or full-width comma; for example,
                        // "name，age" gives [name, age].
                        String[] split = log.getIncludeFields().split(",|，");
                        list = Arrays.asList(split);
                    }
                    PlatformComparator comparator = new  FieldBaseComparator(list,null);
                    // The comparator checks only the listed fields; a result list that prints as
                    // "[]" means nothing changed, and the description is then left untouched.
                    List<EntityFieldInfo> fieldInfos = comparator.getEntityFiledValue(beforeObject, data);
                    String desc = fieldInfos.toString();
                    if(!desc.equals("[]")){
                        log.setLogDesc(desc.length()>1000?desc.substring(0,1000):desc);
                    }
                }
            }
        }
    }

    @AfterThrowing(pointcut = "loginfoPoint()", throwing = "ex")
    public void addLoginfoAfterThrowing(JoinPoint jp, Throwable ex) {
        try {
            // Unlike the returning path, only the main log is written here; records queued in
            // AuthUtil's log list are not inserted.
            List<SysLoginfo> logList = new ArrayList<>();
            SysLoginfo log = AuthUtil.getLog();
            if(log == null) {
                return;
            }
            String errdesc = ex.getMessage();
            if(StringUtils.isNotBlank(errdesc)) {
                errdesc = errdesc.length()>=1000?errdesc.substring(0,1000):errdesc;
            }
            // A null exception message is stored as a null description; longer messages are cut to
            // 1000 characters.
            log.setLogDesc(errdesc);
            logList.add(log);
            loginfoService.insertListUseAllCols(logList);
        } catch (Exception e) {
            S_LOG.error("插入日志失败, errMsg={}", e);
        } finally {
            AuthUtil.cleanLog();
        }
    }

    private SysLoginfo getLog(Loginfo t_logAnnotation, HttpServletRequest t_request) {
        SysLoginfo logPojo = new SysLoginfo();
        logPojo.setId(GuidUtil.get());
        logPojo.setIp(getIp(t_request));
        logPojo.setBiz(t_logAnnotation.biz());
        logPojo.setLogLevel(t_logAnnotation.logLevel());
        logPojo.setModule(t_logAnnotation.module());
        String content = t_logAnnotation.content();
        // Content is capped at 1000 characters before it is stored.
        content = (content!=null && content.length() > 1000?content.substring(0,1000):content);
        logPojo.setLogContent(content);
        logPojo.setOptType(t_logAnnotation.optType());
        logPojo.setOptPersonType(AuthUtil.getUser().getPersonType());
        String logOnOff = null;
        // Person type "user" makes an "opt" log governed by optLogOnOff; every other type,
        // including null, makes an "audit" log governed by auditLogOnOff.
        if("user".equals(logPojo.getOptPersonType())) {
            logPojo.setLogType("opt");
            //获取 操作日志开关
            logOnOff = sysConfigService.selectCommonUseKey("optLogOnOff");
        } else {
            logPojo.setLogType("audit");
            //获取 审计日志开关
            logOnOff = sysConfigService.selectCommonUseKey("auditLogOnOff");
        }
        // Only the exact value "off" disables logging; a missing or different config value keeps
        // it on.
        if("off".equals(logOnOff))
            // 日志开关关闭时不记录
            return null;
        // The extra filter is the current user's department for the department type mapped from
        // the annotation's biz.
        logPojo.setLogExtraFilter(AuthUtil.getUser().getBizDept(Const.getDeptTypeByBiz(logPojo.getBiz())));
        return logPojo;
    }


    /**
     * Checks x-forwarded-for, proxy-Client-IP and WL-Proxy-Client-IP in that order, skipping
     * values that are null, empty or "unknown" in any case, and falls back to the socket's remote
     * address. A forwarded header is returned as is, so it may hold a comma-separated chain.
     */
    private String getIp(HttpServletRequest request) {
        String t_sip = "";
        t_sip = request.getHeader("x-forwarded-for");
        if (t_sip == null || t_sip.length() == 0 || "unknown".equalsIgnoreCase(t_sip)) {
            t_sip = request.getHeader("proxy-Client-IP");
        }
        if (t_sip == null || t_sip.length() == 0 || "unknown".equalsIgnoreCase(t_sip)) {
            t_sip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (t_sip == null || t_sip.length() == 0 || "unknown".equalsIgnoreCase(t_sip)) {
            t_sip = request.getRemoteAddr();
        }
        return t_sip;
    }
}
