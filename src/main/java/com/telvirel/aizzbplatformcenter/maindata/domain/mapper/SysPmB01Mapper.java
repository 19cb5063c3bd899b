/*
 * Declares the MyBatis mapper for DataPmB01 rows in zzb_data_pm_b01, adding list, count, tree,
 * resource and keyword queries and a batch update to MyMapper's generic operations. Most queries
 * take a Map whose keys the bound SQL reads. The annotated methods expose their arguments under
 * their @Param names.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.DataPmB01;
import com.telvirel.aizzbplatformcenter.maindata.domain.vo.DataPmB01Vo;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResource;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonDeptWithCadresystemDto;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SysPmB01Mapper extends MyMapper<DataPmB01> {
	
	public List<DataPmB01> getDataPmB01List(Map<String,Object> searchMap);
	
	public List<DataPmB01> checkRepeat(Map<String,Object> searchMap);

    /**
     * Takes the same kind of search Map as getDataPmB01ListCount below, so a caller wanting both a
     * row list and its total can pass one set of criteria to each method.
     */
    List<DataPmB01> listDataPmB01s(Map<String,Object> searchMap);
    int getDataPmB01ListCount(Map<String,Object> searchMap);
    
    List<DataPmB01Vo> treeSelect(Map<String,Object> searchMap);
	/**
	 * Because the ids arrive as a Set exposed as cannotDelB01Ids, duplicates are already collapsed
	 * before the SQL sees them.
	 */
	String getB0101ByIds(@Param("cannotDelB01Ids") Set<String> cannotDelB01Ids);
    void updateList(@Param("list") List<DataPmB01> updateB01);
    List<DataPmB01> findListByPid(@Param("pid") String pid);

	List<SysDataResource> selectDeptResources(Map<String,Object> searchMap);


	List<SysDataResourceDto> asynSelectDataDeptResource(Map<String,Object> searchMap);

	List<SysDataResource> selectAuthDataDeptResources(Map<String,Object> searchMap);

    List<DataPmB01Vo> getAuthDataDeptList(Map<String,Object> paramMap);

    List<CommonDeptWithCadresystemDto> selectPmB01ListByKeyword(@Param("keyword") String keyword);

    List<DataPmB01> selectListByIdList(@Param("list") List<String> ids);
}
