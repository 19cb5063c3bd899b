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
 * stored form itself to repair older encodings. A stored value that is not in the encrypted format
 * is left as read: administrators' show names (FixEncryData leaves them alone) and rows written
 * while the switch was off stay plain. A value in that format that does not decrypt raises
 * EncryException.
 */
@Intercepts({
        @Signature(type = ResultSetHandler.class, method = "handleResultSets", args = {Statement.class})
})
public class ResultEncryAndDecryInterceptor implements Interceptor {

    private static final String SHOWNAME = "showname";

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object result = invocation.proceed();
        if (result instanceof List) {
            for (Object item : (List<?>) result) {
                decryptShowname(item);
            }
        }
        return result;
    }

    private void decryptShowname(Object item) {
        if (item == null || item instanceof FixSysUserDto || item instanceof Map) {
            return;
        }
        MetaObject metaObject = SystemMetaObject.forObject(item);
        if (!metaObject.hasGetter(SHOWNAME) || !metaObject.hasSetter(SHOWNAME)
                || metaObject.getGetterType(SHOWNAME) != String.class) {
            return;
        }
        String showname = (String) metaObject.getValue(SHOWNAME);
        if (StringUtils.isEmpty(showname)) {
            return;
        }
        String decrypted = MultipleDesUtils.decrypt(showname);
        if (StringUtils.isNotEmpty(decrypted)) {
            metaObject.setValue(SHOWNAME, decrypted);
        } else if (showname.length() % 12 == 0 && showname.matches("[A-Za-z0-9+/=]+")) {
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
