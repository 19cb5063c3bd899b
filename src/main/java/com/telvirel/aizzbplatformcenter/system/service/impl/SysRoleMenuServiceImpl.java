/*
 * Replaces and reads a role's menu grants. setRoleMenuList deletes the role's existing menu rows
 * and then inserts one row per id in a comma-separated list. Queries and the delete by role ids go
 * straight to the mapper.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleMenuDto;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysRoleMenuMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysRoleMenu;
import com.telvirel.aizzbplatformcenter.system.service.SysRoleMenuService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysRoleMenuServiceImpl extends BaseServiceImpl<SysRoleMenu> implements SysRoleMenuService {

    private static final Logger logger = LoggerFactory.getLogger(SysRoleMenuServiceImpl.class);

    @Autowired
    private SysRoleMenuMapper sysRoleMenuMapper;

    /**
     * A blank role id makes the whole call do nothing, so no delete happens. A non-blank role with
     * blank menu ids ends up with no menus at all. Duplicate ids in the list produce duplicate
     * rows.
     */
    @Override
    public void setRoleMenuList(String roleId, String menuResourceIds) {
        if(StringUtils.isNotBlank(roleId)){
            sysRoleMenuMapper.deleteByRoleId(roleId);
            if(StringUtils.isNotBlank(menuResourceIds)){
                List<SysRoleMenu> list = new ArrayList<>();
                String[] split = menuResourceIds.split(",");
                for (String menuResourceId : split) {
                    SysRoleMenu roleMenu = new SysRoleMenu();
                    roleMenu.setRoleId(roleId);
                    roleMenu.setMenuResourceId(menuResourceId);
                    list.add(roleMenu);
                }
                super.insertListNormal(list);
            }
        }
    }

    @Override
    public List<SysRoleMenuDto> getRoleMenuList(Map<String, Object> params) {
        return sysRoleMenuMapper.getRoleMenuList(params);
    }

    /**
     * ids is a comma-separated role id string; it is split here and the array is passed to the
     * mapper.
     */
    @Override
    public void deleteByRoleIds(String ids) {
        sysRoleMenuMapper.deleteByRoleIds(ids.split(","));
    }
}
