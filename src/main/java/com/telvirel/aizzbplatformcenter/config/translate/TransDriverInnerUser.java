/*
 * Translates a user primary key into that user's showname with one SysUserService lookup per call.
 * It returns null when no user matches; the module and group arguments are ignored.
 */
package com.telvirel.aizzbplatformcenter.config.translate;

import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.service.SysUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("user")
public class TransDriverInnerUser implements TransDriver {

    @Autowired
    private SysUserService userService;

    /**
     * 转译处理
     *
     * @param moduleId 模块标识
     * @param codeType 编码分组
     * @param code     编码
     * @return
     */
    @Override
    public String TranslateFor(String moduleId, String codeType, String code) {
        SysUser user = userService.selectByPrimaryKey(code);
        return user == null ? null : user.getShowname();
    }
}
