/*
 * MyBatis mapper for SysRoleMenu role-to-menu links. It adds deletion by one role ID or an array
 * of them, plus a map-driven query returning SysRoleMenuDto.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleMenuDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysRoleMenu;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 角色和菜单关联关系关联Dao接口
 */
@Mapper
public interface SysRoleMenuMapper extends MyMapper<SysRoleMenu> {
	
	/**
	 * The unannotated String is the sole parameter, so any placeholder name in the statement binds
	 * to it.
	 */
	void deleteByRoleId(String roleId);

	/**
	 * Returns DTOs, not SysRoleMenu entities.
	 */
	List<SysRoleMenuDto> getRoleMenuList(Map<String, Object> sysRoleMenuMap);

	/*******************************清除数据库中已经被删除的菜单id和角色id的关联数据*********************************************************/
	void deleteByRoleIds(@Param("ids") String[] ids);
}
