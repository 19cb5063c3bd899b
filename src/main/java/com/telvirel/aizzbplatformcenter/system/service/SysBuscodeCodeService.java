/*
 * Queries business code records through an untyped parameter map, returning either SysBusCodeDto
 * objects or SysCode entities, on top of the generic base service for SysBuscodeCode.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysBusCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBuscodeCode;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

import java.util.List;

public interface SysBuscodeCodeService extends IBaseService<SysBuscodeCode> {

    /**
     * Returns DTOs built from an untyped parameter map.
     */
    public List<SysBusCodeDto> selectBusCode(java.util.Map<String, Object> param);

    /**
     * Takes the same map type and returns the same DTO type as selectBusCode.
     */
    public List<SysBusCodeDto> selectBusCodeAsync(java.util.Map<String, Object> param);


    /**
     * Returns the matches as SysCode entities instead of business-code DTOs.
     */
    public List<SysCode> selectBusCodeForSysCode(java.util.Map<String, Object> param);
}
