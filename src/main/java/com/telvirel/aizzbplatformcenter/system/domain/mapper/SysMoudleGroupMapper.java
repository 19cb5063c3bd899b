/*
 * MyBatis mapper for SysMoudleGroup that adds one map-driven query.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleGroupAuthDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudleGroup;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysMoudleGroupMapper extends MyMapper<SysMoudleGroup> {

    /**
     * Returns SysMoudleGroupAuthDto rows rather than SysMoudleGroup entities.
     */
    List<SysMoudleGroupAuthDto> selectListWithAuth (Map<String, Object> map);

}
