/*
 * Declares the MyBatis mapper for SysDept, inheriting the generic MyMapper operations and adding
 * one map-driven department query.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysDeptDto;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysDept;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysDeptMapper extends MyMapper<SysDept> {
    /**
     * Returns DTO rows rather than SysDept entities.
     */
    List<SysDeptDto> treeSelect(Map<String,Object> map);
}
