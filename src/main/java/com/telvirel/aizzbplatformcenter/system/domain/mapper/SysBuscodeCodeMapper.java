/*
 * MyBatis mapper for SysBuscodeCode rows. It adds queries that take a parameter map and return
 * business-code DTOs or SysCode records, alongside the inherited MyMapper operations.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysBusCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBuscodeCode;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysBuscodeCodeMapper extends MyMapper<SysBuscodeCode> {
    List<SysBusCodeDto> selectBusCode(Map<String, Object> map);

    List<SysBusCodeDto> selectBusCodeAsync(Map<String, Object> map);

    /**
     * Returns SysCode entities from the same kind of map. The next method returns SysCodeDto
     * instead, which SysCodeConverter can turn into SysCode.
     */
    List<SysCode> selectBusCodeForSysCode(Map<String,Object> map);

    List<SysCodeDto> selectBusCodeForSysCodeDto(Map<String, Object> map);
}
