/*
 * Holds per-request context in separate ThreadLocals: the current login user, request info, one
 * working log record and a list of extra log records. Concurrent threads never see each other's
 * values. Callers store the user and a log record first, then helpers fill in content and
 * description or append list entries. cleanLog clears the log, the list and the user afterwards,
 * but request info survives until the next setRequestInfo. On pooled threads, values stay visible
 * to the next task unless they are cleared.
 */
package com.telvirel.aizzbcommon.util.system.auth;

import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;

import java.util.ArrayList;
import java.util.List;

public class AuthUtil {
    private static final ThreadLocal<LoginUser> S_TL_USER = new ThreadLocal<>();
    private static final ThreadLocal<RequestInfo> REQUEST_INFO = new ThreadLocal<>();
    /**
     * 日志
     */
    private static final ThreadLocal<SysLoginfo> LOG = new ThreadLocal<>();
    private static final ThreadLocal<List<SysLoginfo>> LOG_LIST = new ThreadLocal<>();

    public static void setUser(LoginUser user) {
        S_TL_USER.set(user);
    }

    /**
     * Installs a fixed identity with id system and admin flag "1" for the current thread,
     * replacing any user already set.
     */
    public static void setDefaultUser(){
        LoginUser user = new LoginUser();
        user.setId("system");
        user.setUserName("system");
        user.setShowname("系统");
        user.setB000("{\"rim\":\"1\",\"zzb\":\"A01\",\"info\":\"A01\"}");
        user.setIsAdmin("1");
        user.setPersonType("user");
        S_TL_USER.set(user);
    }

    public static LoginUser getUser() { return S_TL_USER.get(); }

    /**
     * Requires setLog earlier on this thread; otherwise LOG.get() is null and this throws
     * NullPointerException. The same holds for the two setters below.
     */
    public static void setLogContent(String logContent) {
        SysLoginfo sysLoginfo = LOG.get();
        sysLoginfo.setLogContent(logContent);
    }

    public static void setLogDesc(String logdesc) {
        SysLoginfo sysLoginfo = LOG.get();
        sysLoginfo.setLogDesc(logdesc);
    }

    public static void setLogContentAndDesc(String logContent, String logDesc) {
        SysLoginfo sysLoginfo = LOG.get();
        sysLoginfo.setLogContent(logContent);
        sysLoginfo.setLogDesc(logDesc);
    }

    public static void setLog(SysLoginfo syslog) {
       LOG.set(syslog);
    }

    public static SysLoginfo getLog() { return LOG.get();}

    /**
     * Creates the list on first use and stores it back, so later adds append to the same list in
     * insertion order until cleanLog.
     */
    public static void addLogList(SysLoginfo loginfo) {
        List<SysLoginfo> sysLoginfoPojos = LOG_LIST.get();
        if(null== sysLoginfoPojos){
            sysLoginfoPojos = new ArrayList<>();
        }
        sysLoginfoPojos.add(loginfo);
        LOG_LIST.set(sysLoginfoPojos);
    }

    /**
     * The new record carries only content; its description stays unset.
     */
    public static void addLogToList(String logContent) {
        List<SysLoginfo> sysLoginfoPojos = LOG_LIST.get();
        if(null== sysLoginfoPojos){
            sysLoginfoPojos = new ArrayList<>();
        }
        SysLoginfo syslog = new SysLoginfo();
        syslog.setLogContent(logContent);
        sysLoginfoPojos.add(syslog);
        LOG_LIST.set(sysLoginfoPojos);
    }

    public static void addLogToList(String logContent,String logDesc) {
        List<SysLoginfo> sysLoginfoPojos = LOG_LIST.get();
        if(null== sysLoginfoPojos){
            sysLoginfoPojos = new ArrayList<>();
        }
        SysLoginfo syslog = new SysLoginfo();
        syslog.setLogContent(logContent);
        syslog.setLogDesc(logDesc);
        sysLoginfoPojos.add(syslog);
        LOG_LIST.set(sysLoginfoPojos);
    }

    /**
     * Mirrors addLogToList but sets only the description.
     */
    public static void addLogToListDesc(String logDesc) {
        List<SysLoginfo> sysLoginfoPojos = LOG_LIST.get();
        if(null== sysLoginfoPojos){
            sysLoginfoPojos = new ArrayList<>();
        }
        SysLoginfo syslog = new SysLoginfo();
        syslog.setLogDesc(logDesc);
        sysLoginfoPojos.add(syslog);
        LOG_LIST.set(sysLoginfoPojos);
    }

    /**
     * Returns null, not an empty list, when nothing was added since the last cleanLog; the list
     * returned is the live per-thread instance.
     */
    public static List<SysLoginfo> getLogList() {
        return LOG_LIST.get();
    }

    public static void cleanLog() {
        LOG.remove();
        LOG_LIST.remove();
        S_TL_USER.remove();
    }

    public static void setRequestInfo(RequestInfo info) {
        REQUEST_INFO.remove();
        REQUEST_INFO.set(info);
    }

    public static RequestInfo getRequestInfo() {
        return REQUEST_INFO.get();
    }

    /**
     * Returns null when no request info was set on this thread, instead of throwing.
     */
    public static String getRequestDomin(){
        if(REQUEST_INFO.get()==null){
            return null;
        }
        return  REQUEST_INFO.get().getDomain();
    }

}
