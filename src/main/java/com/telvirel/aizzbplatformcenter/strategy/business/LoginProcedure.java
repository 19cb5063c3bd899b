/*
 * Declares a single login-flow hook that takes a LoginUser and returns the LoginUser to use from
 * then on.
 */
package com.telvirel.aizzbplatformcenter.strategy.business;

import com.telvirel.aizzbcommon.util.system.auth.LoginUser;

/**
 * <p>
 * Description: 登录流程,负责处理子项目中登录的特异化流程 </p>
 */
public interface LoginProcedure {
    public LoginUser handleDept(LoginUser loginUser);
}
