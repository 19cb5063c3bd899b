/*
 * Copies a LoginUser's identity fields, token and photo into a new BaseZzbLoginUser through its
 * chained setters; a null argument throws NullPointerException.
 */
package com.telvirel.aizzbcommon.util.system.auth;

import com.telviRel.framework.auth.BaseZzbLoginUser;

public class BaseLoginUserConvert {
    public static BaseZzbLoginUser getBaseZzbLoginUser(LoginUser loginUser) {
        return new BaseZzbLoginUser()
                .setId(loginUser.getId())
                .setShowname(loginUser.getShowname())
                .setToken(loginUser.getToken())
                .setUserName(loginUser.getUserName())
                .setUserPhoto(loginUser.getUserPhoto())
                .setB000(loginUser.getB000())
                .setB0101(loginUser.getB0101());
    }

}
