/*
 * Spring service for password-history records, registered under SysPasswordHistoryService. All of
 * its operations are inherited from BaseServiceImpl typed to SysPasswordHistory. It declares a
 * logger and an autowired SysPasswordHistoryMapper and defines no methods of its own.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.log.service.impl.SysLoginfoServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysPasswordHistoryMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysPasswordHistory;
import com.telvirel.aizzbplatformcenter.system.service.SysPasswordHistoryService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * Sys_PasswordHistory 服务实现类
 * </p>
 */
@Service
public class SysPasswordHistoryServiceImpl extends BaseServiceImpl<SysPasswordHistory> implements
        SysPasswordHistoryService {

    private static final Logger logger = LoggerFactory.getLogger(SysLoginfoServiceImpl.class);
    @Autowired
    private SysPasswordHistoryMapper sysPasswordHistoryMapper;
}
