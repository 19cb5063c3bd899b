/*
 * Declares the service contract for roles on top of IBaseService for SysRole. It adds list, save,
 * delete, lookup and status-change operations, a duplicate check, a relation check, and read-only
 * queries that return the menu grants, data grants and SysRoleDataGbsDto rows for a role.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataGbsDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleMenuDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysRole;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysRoleVo;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
* <p>
 * 角色信息表 服务类
 * </p>
*
*/
public interface SysRoleService extends IBaseService<SysRole> {
	List<SysRole> getSysRoleList(SysRoleVo sysRoleVo);

	/**
	 * Save, delete and status change declare a checked Exception, so every caller has to handle or
	 * rethrow it.
	 */
	boolean saveOrUpdateSysRole(SysRoleVo sysRoleVo) throws Exception;

	void deleteSysRole(String ids) throws Exception;

	SysRole getSysRoleById(String roleId);

	@Transactional
	void changeSysRoleStatus(String roleIds, String roleStatus) throws Exception;

	/**
	 * Returns the matching roles instead of a flag, so an empty list means no duplicate was found.
	 */
	List<SysRole> checkRepeat(SysRoleVo sysRoleVo);

	List<SysRoleMenuDto> getRoleMenuList(String moduleId, String roleId);

	List<SysRoleDataDto> getRoleDataList(String moduleId, String roleId, String type, String pid);

	String isRelation(String ids);

	List<SysRoleDataGbsDto> getB01ByRoleId(String roleId, String pid, String type);

	List<SysRoleDataGbsDto> getB01ByRoleIdAndType(String roleId, String pid, String b0194);

	List<SysRoleDataGbsDto> getB01ByB0101(String roleId, String type, String b0101);

	List<Map<String, String>> selectBmbList(String mouldId, String userId);
}
