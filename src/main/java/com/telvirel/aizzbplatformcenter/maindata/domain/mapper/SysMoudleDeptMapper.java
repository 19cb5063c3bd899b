/*
 * Declares the MyBatis mapper over SysMoudleDept rows, adding queries keyed by module id, mapping
 * id, platform department ids or business department ids that return DeptMappingDto or SysB01Sv
 * rows, plus a delete by platform department ids; each @Param name is the key the bound SQL uses
 * for that argument.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.DeptMappingDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysB01Sv;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysMoudleDept;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SysMoudleDeptMapper extends MyMapper<SysMoudleDept> {

	 /**
	  * The argument order is moudleId then mappingId, the reverse of
	  * selectMoudleDeptListWithMapping below, and a swapped call still compiles because every
	  * argument is a String.
	  */
	 List<DeptMappingDto> selectMoudleDeptList(@Param("moudleId") String moudleId, @Param("mappingId")String mappingId, @Param("pid")String pid);

	// 查看中央与模块单位关联
	String checkDeptMappingRelation(@Param("moudleId")String moudleId,@Param("list") List<Object> ids,@Param("platDeptId") String platDeptId);
	
	// 查询带映射关系的模块单位列表
	List<DeptMappingDto>  selectMoudleDeptListWithMapping(@Param("mappingId")String mappingId,@Param("moudleId") String moudleId,@Param("platformDeptId") String platformDeptId);

	/**
	 * Takes platform department ids under the name list and returns SysB01Sv rows, the same entity
	 * that SysB01SvMapper handles.
	 */
	List<SysB01Sv> selectDeptMappingRelationToRevertDept(@Param("list") List<String> platDeptIds);

	List<DeptMappingDto> selectDeptMappingRelationToChange(@Param("moudleId")String moudleId,@Param("list") List<String> busDeptIds);

	// 删除模块和中央的映射表
	void deletePlatFormByIds(@Param("list") List<String> platDeptIds);
}
