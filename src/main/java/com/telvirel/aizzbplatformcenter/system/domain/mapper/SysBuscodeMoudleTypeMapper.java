/*
 * MyBatis mapper for SysBuscodeMoudleType rows, with one extra query on top of MyMapper.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysBusCodeTypeDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBuscodeMoudleType;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysBuscodeMoudleTypeMapper extends MyMapper<SysBuscodeMoudleType> {
    /**
     * The keys read from the map are fixed by the mapped statement. Results come back as
     * SysBusCodeTypeDto, not as the entity.
     */
    List<SysBusCodeTypeDto> selectBusCodeType(Map<String, Object> map);
}
