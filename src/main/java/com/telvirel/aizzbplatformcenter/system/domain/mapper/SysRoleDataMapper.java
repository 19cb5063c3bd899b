/*
 * MyBatis mapper for the links between roles and data resources, stored as SysRoleData. Its list
 * queries each take a parameter map and return SysRoleDataDto rows. The existing comments split
 * these into organisation and department variants, each paired with a second query for other
 * resources. Bulk deletion takes a String array bound under the name ids. The custom
 * permission-point lookup binds roleId, moduleId and type by name.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataResourceGbsDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysRoleData;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 角色和资源关联关系关联Dao接口
 */
@Mapper
public interface SysRoleDataMapper extends MyMapper<SysRoleData> {

	/**
	 * The single unannotated String is bound by MyBatis as the sole parameter, so the statement
	 * can refer to it by any placeholder name.
	 */
	void deleteByRoleId(String roleId);

	/**
	 * 机构资源数据
	 * @param sysRoleDataMap
	 * @return
	 */
	List<SysRoleDataDto> getRoleDataList(Map<String, Object> sysRoleDataMap);

	/**
	 * 其他资源数据
	 * @param sysRoleDataMap
	 * @return
	 */
	List<SysRoleDataDto> getRoleDataList2(Map<String, Object> sysRoleDataMap);

	/*******************************部门数据权限start****************************/

	/**
	 * 部门资源数据
	 * @param sysRoleDataMap
	 * @return
	 */
	List<SysRoleDataDto> getRoleDataDeptList(Map<String, Object> sysRoleDataMap);

	/**
	 * 部门其他资源数据
	 * @param sysRoleDataMap
	 * @return
	 */
	List<SysRoleDataDto> getRoleDataDeptList2(Map<String, Object> sysRoleDataMap);

	/*******************************部门数据权限end******************************/
	/*******************************清除数据库中已经被删除的机构id和角色id的关联数据*********************************************************/
	void deleteByRoleIds(@Param("ids") String[] ids);

    /**
	 * 根据角色 查询该角色下的的所有自定义权限点
	 * @param roleId
	 * @param moduleId
	 * @param type 区分是查询字段权限点还是其他功能权限点
	 * @return
	 */
	List<SysRoleDataResourceGbsDto> getRoleDataResourceList(@Param("roleId") String roleId,@Param("moduleId") String moduleId,@Param("type")String type);
}
