/*
 * Spring service for SysBuscodeMoudleType rows. Generic CRUD comes from BaseServiceImpl, and the
 * one extra query passes its parameter map straight to the mapper and returns the mapper's DTO
 * list unchanged.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysBusCodeTypeDto;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysBuscodeMoudleTypeMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBuscodeMoudleType;
import com.telvirel.aizzbplatformcenter.system.service.SysBuscodeMoudleTypeService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysBuscodeMoudleTypeServiceImpl extends BaseServiceImpl<SysBuscodeMoudleType> implements  SysBuscodeMoudleTypeService {
    @Autowired
    private SysBuscodeMoudleTypeMapper sysBuscodeMoudleTypeMapper;
    @Override
    public List<SysBusCodeTypeDto> selectBusCodeType(Map<String,Object> params) {
        // Nothing is checked or defaulted here, so the map's keys must be the ones the mapper
        // query reads.
        return  sysBuscodeMoudleTypeMapper.selectBusCodeType(params);

    }
}
