/*
 * Declares the service contract for user-role links on top of IBaseService for SysUserRole. It
 * deletes links by user or by role ids, looks up links for a role and user pair, and lists
 * SysUserDto rows for a list of role ids.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysUserRole;

import java.util.List;

/**
* <p>
 * 用户角色表 服务类
 * </p>
*
*/
public interface SysUserRoleService extends IBaseService<SysUserRole> {
    /**
    * 根据用户id删除对应的信息
    * @Title: deleteByUserId
    * @param userId
    */
    void deleteByUserId(String userId);

    /**
     * Returns the matching link rows instead of a boolean, so callers test for an empty list.
     */
    List<SysUserRole> isRelation(String roleId, String userId);

    void deleteByRoleIds(String roleIds);

    List<SysUserDto> getSysUserByRoleIds(List<String> roleIdList);
}
