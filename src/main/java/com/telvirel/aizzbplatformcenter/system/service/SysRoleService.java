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

	boolean saveOrUpdateSysRole(SysRoleVo SysRoleVo) throws Exception;

	void deleteSysRole(String roleId) throws Exception;

	SysRole getSysRoleById(String roleId);

	@Transactional
	void changeSysRoleStatus(String roleIds, String roleStatus) throws Exception;

	List<SysRole> checkRepeat(SysRoleVo sysRoleVo);

	List<SysRoleMenuDto> getRoleMenuList(String roleId, String roleMoudleIds);

	List<SysRoleDataDto> getRoleDataList(String roleId, String resourceId, String moudleId, String roleIds);

	String isRelation(String b02Ids);

	List<SysRoleDataGbsDto> getB01ByRoleId(String roleId, String moudleId, String type);

	List<SysRoleDataGbsDto> getB01ByRoleIdAndType(String roleId, String moudleId, String type);

	List<SysRoleDataGbsDto> getB01ByB0101(String roleId, String bmbId, String b01Id);

	List<Map<String, String>> selectBmbList(String B01Id, String B020201);
}
