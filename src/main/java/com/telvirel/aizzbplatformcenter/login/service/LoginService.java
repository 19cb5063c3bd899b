/*
 * Declares the login operations the controller calls: authenticating a user, fetching menu data
 * for a business system, and generating a user token.
 */
package com.telvirel.aizzbplatformcenter.login.service;

import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;

import javax.servlet.http.HttpServletRequest;

public interface LoginService {

    LoginUser login(String username, String password, HttpServletRequest request) throws Exception;

    JSONObject getMenuInfo(String biz);
    //根据用户名和密码生成登录用户令牌
    LoginUser generate(String username, String id) throws Exception;
}
