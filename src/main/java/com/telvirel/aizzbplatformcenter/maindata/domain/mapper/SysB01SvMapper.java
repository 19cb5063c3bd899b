/*
 * Declares the MyBatis mapper for SysB01Sv rows, inheriting MyMapper's generic operations and
 * adding queries and a batch update whose SQL is bound by statement name at runtime.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysB01Sv;
import com.telvirel.aizzbplatformcenter.maindata.domain.vo.SysB01SvVo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SysB01SvMapper extends MyMapper<SysB01Sv> {

    List<SysB01SvVo> getAuthDataDeptList(Map<String,Object> paramMap);

    int updateDeptMoveIndex(String oldIndex,String newIndex);

    // 删除前校验单位是否可删除
	 String checklegalByDelete( @Param("list") List<String> ids);


    List<SysB01SvVo> getAuthDataDeptListForSeachLike(@Param("list") List<String> list);

	 String selectIdAndB0101ByDeptNo(@Param("deptNo") String deptNo);
	 
	 void batchUpdateExample(@Param("list") List<SysB01Sv> b01svs);
	
}
