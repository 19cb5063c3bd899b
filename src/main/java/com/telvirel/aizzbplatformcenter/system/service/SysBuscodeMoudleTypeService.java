/*
 * Service for SysBuscodeMoudleType records on the generic base service, adding one map-driven
 * query that returns SysBusCodeTypeDto results.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysBusCodeTypeDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBuscodeMoudleType;

import java.util.List;

public interface SysBuscodeMoudleTypeService extends IBaseService<SysBuscodeMoudleType> {


    /**
     * The signature fixes no parameter keys; they must match what the implementation reads.
     */
    public List<SysBusCodeTypeDto> selectBusCodeType(java.util.Map<String, Object> param);

}
