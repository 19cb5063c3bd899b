/*
 * Declares the service contract for role data grants on top of IBaseService for SysRoleData. It
 * stores grants for a role from id strings or tree data, queries them as SysRoleDataDto lists from
 * parameter maps, deletes them by role ids, and lists resource DTOs for a role, module and type.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataResourceGbsDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysRoleData;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
* <p>
 * 功能接口表 服务类
 * </p>
*
*/
public interface SysRoleDataService extends IBaseService<SysRoleData> {

	void setRoleDataList(String roleId, String dataResourceIds);

	@Transactional
	void setRoleDataListAll(String roleId, String treeData, String dataResources);

	void setTreeRoleDataList(String roleId, String treeData);

	List<SysRoleDataDto> getRoleDataList(Map<String, Object> paramMap);

	List<SysRoleDataDto> getRoleDataList2(Map<String, Object> paramMap);

	List<SysRoleDataDto> getRoleDataDeptList(Map<String, Object> paramMap);

	List<SysRoleDataDto> getRoleDataDeptList2(Map<String, Object> paramMap);

	void deleteByRoleIds(String roleIds);

	List<SysRoleDataResourceGbsDto> getRoleDataResourceList(String roleId,String moduleId,String type);
}
