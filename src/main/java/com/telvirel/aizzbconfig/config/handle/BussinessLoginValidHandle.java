package com.telvirel.aizzbconfig.config.handle;

import com.telviRel.framework.vo.ReturnMsg;

/**
 * @desc 在登录的时候可以去做业务校验
 */
public interface BussinessLoginValidHandle {
    /**
     * 业务登录验证逻辑； 可以根据登录用户的角色执行不同的业务；
     * @return
     */
    public ReturnMsg valid();
}
