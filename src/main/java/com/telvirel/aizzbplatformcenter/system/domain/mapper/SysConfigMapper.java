/*
 * MyBatis mapper for SysConfig with one extra list query.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysConfig;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysConfigMapper extends MyMapper<SysConfig> {
    /**
     * Filter keys in the map are those the mapped statement reads.
     */
    List<SysConfig> getList(Map<String, Object> map);
}
