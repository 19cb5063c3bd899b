/*
 * MyBatis mapper for SysRole. It adds a map-driven role query and a name concatenation over role
 * IDs. Its national-standard lookups pass a SysRoleGbsDto under params or bind roleId with further
 * keys. A final query returns raw string maps for a mould and a user.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataGbsDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleGbsDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysRole;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 角色Dao接口
 */
@Mapper
public interface SysRoleMapper extends MyMapper<SysRole> {

	/**
	 * Filter keys are read from the map by the mapped statement.
	 */
	List<SysRole> selectRoles(Map<String, Object> sysRoleMap);

	/**
	 * Returns one String built from the listed IDs. The unannotated List is exposed to the
	 * statement under the default names list and collection.
	 */
	String concatRoleNameByIds(List<String> roleIds);

	//--------------国标数据start--------------
	List<SysRoleGbsDto> getRoleInfosByUserIdAndSystemId(@Param("params")SysRoleGbsDto sysRoleDto);
	List<SysRoleGbsDto> getRoleInfosBySystemId(@Param("params")SysRoleGbsDto sysRoleDto);
	/**
	 * These three lookups each take roleId and return SysRoleDataGbsDto. They differ in the other
	 * keys: pid with type, pid with b0194, or type with b0101.
	 */
	List<SysRoleDataGbsDto> getB01ByRoleId(@Param("roleId")String roleId, @Param("pid")String pid, @Param("type")String type);
	List<SysRoleDataGbsDto> getB01ByRoleIdAndType(@Param("roleId")String roleId, @Param("pid")String pid, @Param("b0194")String b0194);
	List<SysRoleDataGbsDto> getB01ByB0101(@Param("roleId") String roleId, @Param("type") String type, @Param("b0101") String b0101);
	//--------------国标数据end-----------------

	List<Map<String, String>> selectBmbList(@Param("mouldId") String mouldId, @Param("userId") String userId);

}
