/*
 * Handles user-role link rows. It can delete links by user or by comma-separated role ids, check
 * whether a given user holds a role, and find the users who hold any role in a list.
 * SysRoleServiceImpl relies on the role-id delete and the link check.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.google.common.collect.Lists;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.mapper.SysUserMapper;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysUserRoleMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysUserRole;
import com.telvirel.aizzbplatformcenter.system.service.SysUserRoleService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysUserRoleServiceImpl extends BaseServiceImpl<SysUserRole> implements SysUserRoleService {

    private static final Logger logger = LoggerFactory.getLogger(SysUserRoleServiceImpl.class);

    @Autowired
    private SysUserRoleMapper sysUserRoleMapper;

    @Autowired
    private SysUserMapper sysUserMapper;

    @Override
    public void deleteByUserId(String userId) {
        sysUserRoleMapper.deleteByUserId(userId);
    }

    /**
     * Returns the link rows for this role and user pair; SysRoleServiceImpl.isRelation treats a
     * non-empty list as "linked".
     */
    @Override
    public List<SysUserRole> isRelation(String roleId, String userId) {
        return sysUserRoleMapper.isRelation(roleId,userId);
    }

    /**
     * Splits the comma-separated role ids and removes the user links of all those roles.
     */
    @Override
    public void deleteByRoleIds(String ids) {
        sysUserRoleMapper.deleteByRoleIds(ids.split(","));
    }

    /**
     * A null or empty list returns a new empty list without calling the mapper.
     */
    @Override
    public List<SysUserDto> getSysUserByRoleIds(List<String> ids) {
        if(ids==null||ids.size()==0){
            return Lists.newArrayList();
        }
        return sysUserMapper.selectUserByRoleIds(ids);
    }
}
