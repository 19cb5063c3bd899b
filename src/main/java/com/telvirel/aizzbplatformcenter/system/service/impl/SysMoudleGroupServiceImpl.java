/*
 * Spring service for module groups. It saves or updates a group from its VO and soft-deletes
 * groups only when none of them still holds a module with isDel "0". It also passes
 * group-with-permission queries straight to the mapper. Deletion first reads through
 * SysMoudleMapper and only then writes through SysMoudleGroupMapper. SysMoudleServiceImpl calls
 * selectListWithAuth to build a user's grouped app lists.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbconfig.config.ConfigBean;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleGroupAuthDto;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysMoudleGroupMapper;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysMoudleMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudleGroup;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysMoudleGroupVo;
import com.telvirel.aizzbplatformcenter.system.service.SysMoudleGroupService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Sys_MoudleGroup 服务实现类
 * </p>
 */
@Service
public class SysMoudleGroupServiceImpl extends BaseServiceImpl<SysMoudleGroup> implements SysMoudleGroupService {

    private static final Logger logger = LoggerFactory.getLogger(SysMoudleGroupServiceImpl.class);
    @Autowired
    private SysMoudleGroupMapper sysMoudleGroupMapper;
    @Autowired
    private SysMoudleMapper sysMoudleMapper;

    @Autowired
    private ConfigBean configBean;

    @Override
    @Transactional
    public void saveOrUpdateSysMoudleGroup(SysMoudleGroupVo sysMoudleGroupVo) {

        String id = sysMoudleGroupVo.getId();
        SysMoudleGroup sysMoudleGroup = new SysMoudleGroup();
        BeanUtils.copyProperties(sysMoudleGroupVo, sysMoudleGroup);
        // Only a null id means insert. An empty-string id goes to updateByPrimaryKeySelective,
        // unlike the menu resource service, which uses isBlank.
        if (id == null) {
            insertSelective(sysMoudleGroup);
        } else {
            updateByPrimaryKeySelective(sysMoudleGroup);
        }

    }


    @Override
    @Transactional
    public boolean deleteSysMoudleGroup(String[] ids) {
        // 检查分组下是否还有未删除的模块
        for (String id : ids) {
            // All ids are checked before any is marked, so a single group with live modules makes
            // the whole call return false with nothing changed. For example, with ids {A, B} where
            // B still has one module with isDel "0", the result is false and A stays untouched.
            SysMoudle sysMoudle = new SysMoudle();
            sysMoudle.setGroupId(id);
            sysMoudle.setIsDel("0");
            List<SysMoudle> sysMoudleList = sysMoudleMapper.select(sysMoudle);
            if (!sysMoudleList.isEmpty()) {
                return false;
            }
        }
        for (String id : ids) {
            // Each group gets its own update carrying only id and isDel "1", so its other columns
            // keep their values.
            SysMoudleGroup sysMoudleGroup = new SysMoudleGroup();
            sysMoudleGroup.setId(id);
            sysMoudleGroup.setIsDel("1");
            sysMoudleGroupMapper.updateByPrimaryKeySelective(sysMoudleGroup);
        }
        return true;
    }

    @Override
    public SysMoudleGroup getSysMoudleGroupById(String id) {
        return sysMoudleGroupMapper.selectByPrimaryKey(id);
    }

    @Override
    public List<SysMoudleGroupAuthDto> selectListWithAuth(Map<String, Object> param) {
        return sysMoudleGroupMapper.selectListWithAuth(param);
    }
}
