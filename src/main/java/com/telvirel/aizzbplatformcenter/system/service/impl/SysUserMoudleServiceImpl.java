/*
 * Service for user-module link rows; beyond the base operations it inherits, it only removes all
 * links of one user through the mapper.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysUserMoudleMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysUserMoudle;
import com.telvirel.aizzbplatformcenter.system.service.SysUserMoudleService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysUserMoudleServiceImpl extends BaseServiceImpl<SysUserMoudle> implements SysUserMoudleService {

    private static final Logger logger = LoggerFactory.getLogger(SysMoudleServiceImpl.class);

    @Autowired
    private SysUserMoudleMapper sysUserMoudleMapper;


    /**
     * Removes every module link of the given user; the id is passed to the mapper unchanged.
     */
    @Override
    public void deleteByUserId(String userId) {
        sysUserMoudleMapper.deleteByUserId(userId);
    }
}
