/*
 * Spring service for SysNative records. All of its behaviour is inherited from BaseServiceImpl
 * bound to the SysNative entity. It declares a logger and an autowired SysNativeMapper and adds no
 * methods of its own.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.log.service.impl.SysLoginfoServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysNativeMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysNative;
import com.telvirel.aizzbplatformcenter.system.service.SysNativeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * Sys_Native 服务实现类
 * </p>
 */
@Service
public class SysNativeServiceImpl extends BaseServiceImpl<SysNative> implements SysNativeService {

    private static final Logger logger = LoggerFactory.getLogger(SysLoginfoServiceImpl.class);
    @Autowired
    private SysNativeMapper sysNativeMapper;
}
