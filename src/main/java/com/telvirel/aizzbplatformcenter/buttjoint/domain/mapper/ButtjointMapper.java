/*
 * Declares MyBatis queries for data exchange: a map-filtered department list and two code-table
 * lookups that return SysCode rows.
 */
package com.telvirel.aizzbplatformcenter.buttjoint.domain.mapper;

import com.telvirel.aizzbplatformcenter.maindata.domain.vo.SysB01SvVo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * 数据对接
 */
@Mapper
public interface ButtjointMapper {
    /**
     * Returns SysB01SvVo rows, not ButtjointVO.
     */
    List<SysB01SvVo> getAuthDataDeptList(Map<String, Object> map);

    List<SysCode> selectUnitType();

    List<SysCode> selectDeptLevelType();
}
