/*
 * A MyBatis plugin on ResultSetHandler.handleResultSets. It lets the normal mapping run, then
 * rewrites the showname of each mapped bean in place before the list reaches the mapper's caller.
 * Beans are read through MyBatis's reflective MetaObject, so any type with a String showname
 * getter and setter qualifies without being named here.
 */
package com.telvirel.aizzbconfig.intercepter;

import com.telviRel.framework.exception.EncryException;
import com.telvirel.aizzbcommon.util.security.MultipleDesUtils;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.FixSysUserDto;

import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.executor.resultset.ResultSetHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * Decrypts the show name of query results: every result bean with a String property "showname"
 * (SysUser, SysUserDto, ...). FixSysUserDto is left as read, because FixEncryData inspects the
 * stored form itself to repair older encodings. A value is taken as encrypted only in the form
 * EncryAndDecryAppendUtils writes (12-character slices, each one DES block in Base64 and so ending
 * in '='); one that does not decrypt raises EncryException. Any other value, such as a row written
 * while the switch was off, is left as read. FixEncryData leaves administrators' show names alone,
 * but a login saves the user again, so an administrator's name is stored encrypted at the first
 * login with the switch on.
 */
@Intercepts({
        @Signature(type = ResultSetHandler.class, method = "handleResultSets", args = {Statement.class})
})
public class ResultEncryAndDecryInterceptor implements Interceptor {

    private static final String SHOWNAME = "showname";

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        // Mapping runs first. Only a List result is walked; any other result is returned
        // untouched.
        Object result = invocation.proceed();
        if (result instanceof List) {
            for (Object item : (List<?>) result) {
                decryptShowname(item);
            }
        }
        return result;
    }

    private void decryptShowname(Object item) {
        // Map rows are skipped as well, so a query mapped to a map result keeps its raw column
        // values.
        if (item == null || item instanceof FixSysUserDto || item instanceof Map) {
            return;
        }
        MetaObject metaObject = SystemMetaObject.forObject(item);
        // A bean needs both accessors and a String property type; anything else is skipped rather
        // than failing the query.
        if (!metaObject.hasGetter(SHOWNAME) || !metaObject.hasSetter(SHOWNAME)
                || metaObject.getGetterType(SHOWNAME) != String.class) {
            return;
        }
        String showname = (String) metaObject.getValue(SHOWNAME);
        if (StringUtils.isEmpty(showname)) {
            return;
        }
        String decrypted = MultipleDesUtils.decrypt(showname);
        // A non-empty decrypt replaces the value. An empty decrypt of a value in the cipher shape,
        // such as "abcdefghijk=" (eleven Base64 characters plus '='), fails the whole query. An
        // empty decrypt of any other value leaves it as read.
        if (StringUtils.isNotEmpty(decrypted)) {
            metaObject.setValue(SHOWNAME, decrypted);
        } else if (showname.matches("([A-Za-z0-9+/]{11}=)+")) {
            throw new EncryException("用户显示名称解密失败，请确认数据是否已按加密方式保存");
        }
    }

    @Override
    public Object plugin(Object target) {
        return Plugin.wrap(target, this);
    }

    @Override
    public void setProperties(Properties properties) {
        // no properties
    }
}
