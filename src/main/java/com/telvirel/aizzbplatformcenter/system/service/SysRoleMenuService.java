/*
 * Declares the service contract for menu grants of a role on top of IBaseService for SysRoleMenu:
 * replace a role's menus from an id string, query them as DTOs, and delete them by role ids.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleMenuDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysRoleMenu;

import java.util.List;
import java.util.Map;

/**
* <p>
 * 子系统菜单授权表 服务类
 * </p>
*
*/
public interface SysRoleMenuService extends IBaseService<SysRoleMenu> {

	void setRoleMenuList(String roleId, String menuIds);

	List<SysRoleMenuDto> getRoleMenuList(Map<String, Object> paramMap);

	void deleteByRoleIds(String roleIds);
	
}
