/*
 * A MyBatis plugin around ParameterHandler.setParameters. Before values are bound to the
 * PreparedStatement, it swaps the show name of each reachable SysUser for its encrypted form.
 * After binding, whether it succeeded or failed, it puts the plain names back. The changed users
 * are kept in one identity map per call, which stops an object being encrypted twice and drives
 * the restore. Identity matters because Lombok's equals compares fields, so two distinct but equal
 * users would otherwise share one entry and one of them would stay plain.
 */
package com.telvirel.aizzbconfig.intercepter;

import com.telviRel.framework.exception.EncryException;
import com.telvirel.aizzbcommon.util.security.EncryAndDecryAppendUtils;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;

import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;

/**
 * Encrypts the show name of SysUser parameters while the statement's parameters are bound, so the
 * column is stored encrypted. The parameter may be the SysUser itself, a collection of them, or a
 * MyBatis parameter map holding either (e.g. @Param("list") / "record"). The caller's objects get
 * their plain show names back as soon as the values are bound.
 */
@Intercepts({
        @Signature(type = ParameterHandler.class, method = "setParameters", args = {PreparedStatement.class})
})
public class ParamEncryAndDecryInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        ParameterHandler parameterHandler = (ParameterHandler) invocation.getTarget();
        // plain show names of the users changed here, to be restored afterwards
        Map<SysUser, String> originals = new IdentityHashMap<>();
        try {
            // Encrypting before proceed means setParameters binds the cipher. If encryption fails,
            // the exception leaves before anything is bound.
            encryptParameter(parameterHandler.getParameterObject(), originals);
            return invocation.proceed();
        } finally {
            // Runs on success and on failure, so callers never find a cipher left in their own
            // objects.
            originals.forEach(SysUser::setShowname);
        }
    }

    private void encryptParameter(Object parameter, Map<SysUser, String> originals) {
        if (parameter instanceof SysUser) {
            encryptUser((SysUser) parameter, originals);
        } else if (parameter instanceof Collection) {
            for (Object item : (Collection<?>) parameter) {
                if (item instanceof SysUser) {
                    encryptUser((SysUser) item, originals);
                }
            }
        } else if (parameter instanceof Map) {
            // parameter map of a multi-argument or @Param method: look one level down
            for (Object value : ((Map<?, ?>) parameter).values()) {
                // Nested maps are skipped, so the search goes only one level below a parameter
                // map. A value that is a SysUser or a collection is handled by the recursive call.
                if (!(value instanceof Map)) {
                    encryptParameter(value, originals);
                }
            }
        }
    }

    private void encryptUser(SysUser user, Map<SysUser, String> originals) {
        // the same object may be reachable under several keys (e.g. "list" and "param1")
        if (originals.containsKey(user)) {
            return;
        }
        String showname = user.getShowname();
        // Null or empty names are left as they are and not recorded, so nothing is restored for
        // them.
        if (StringUtils.isEmpty(showname)) {
            return;
        }
        String encrypted;
        try {
            encrypted = EncryAndDecryAppendUtils.encrypt(showname);
        } catch (Exception e) {
            throw new EncryException("用户显示名称加密失败", e);
        }
        if (StringUtils.isEmpty(encrypted)) {
            throw new EncryException("用户显示名称加密失败");
        }
        // The plain name is recorded only after encryption succeeded, so a user whose encryption
        // threw is neither changed nor restored.
        originals.put(user, showname);
        user.setShowname(encrypted);
    }

    @Override
    public Object plugin(Object target) {
        // Plugin.wrap proxies only targets that match @Intercepts, here ParameterHandler, and
        // returns other objects unchanged.
        return Plugin.wrap(target, this);
    }

    @Override
    public void setProperties(Properties properties) {
        // no properties
    }
}
