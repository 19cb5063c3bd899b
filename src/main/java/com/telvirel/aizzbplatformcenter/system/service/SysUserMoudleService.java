package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysUserMoudle;

/**
* <p>
 * 业务系统接入表 服务类
 * </p>
*
*/
public interface SysUserMoudleService extends IBaseService<SysUserMoudle> {
    /**
    * 根据用户id查询对应业务系统信息 并删除
    * @Title: deleteByUserId
    * @param userId
    */
    void deleteByUserId(String userId);
}
