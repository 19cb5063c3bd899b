/*
 * Mapper for SysUserRole links with no @Mapper annotation. It adds deletion by one user ID or by
 * an array of role IDs bound as ids, plus a lookup by role and user.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysUserRole;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SysUserRoleMapper extends MyMapper<SysUserRole> {

    void deleteByUserId(String id);

    /**
     * Returns matching rows as a list rather than a boolean, so callers test it for emptiness.
     * Both IDs are bound by name.
     */
    List<SysUserRole> isRelation(@Param("roleId") String roleId, @Param("userId") String userId);

    /*******************************清除数据库中已经被删除的用户和角色id的关联数据*********************************************************/
    void deleteByRoleIds(@Param("ids") String[] ids);

}
