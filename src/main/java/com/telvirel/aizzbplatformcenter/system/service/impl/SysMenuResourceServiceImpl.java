/*
 * Spring service for menu resource records. It lists them by turning a VO's properties into a
 * query map for the mapper. It saves or updates them after a duplicate check, and marks them
 * deleted or disabled in bulk through the inherited base service. Saving depends on checkRepeat,
 * which calls the same mapper statement as the list method but adds a "checkRepeat" marker key.
 * Deletion is soft: it writes delFlag "1" and removes no rows.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.google.common.collect.Maps;
import com.telviRel.framework.util.ConvertUtil;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysMenuResourceMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMenuResource;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysMenuResourceVo;
import com.telvirel.aizzbplatformcenter.system.service.SysMenuResourceService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Sys_MenuResource 服务实现类
 * </p>
 */
@Service
public class SysMenuResourceServiceImpl extends BaseServiceImpl<SysMenuResource> implements SysMenuResourceService {

    private static final Logger logger = LoggerFactory.getLogger(SysMenuResourceServiceImpl.class);
    @Autowired
    private SysMenuResourceMapper sysMenuResourceMapper;

    @Override
    public List<SysMenuResource> getSysMenuResourceList(SysMenuResourceVo sysMenuResourceVo) {
        // The VO is flattened with ConvertUtil.beanToMap so its properties become parameters for
        // selectMenuResources, and the mapper statement decides which keys filter.
        Map<String, Object> t_queryParam = Maps.newHashMap();
        t_queryParam.putAll(ConvertUtil.beanToMap(sysMenuResourceVo));
        return sysMenuResourceMapper.selectMenuResources(t_queryParam);
    }

    @Override
    @Transactional
    public boolean saveOrUpdateSysMenuResource(SysMenuResourceVo sysMenuResourceVo) throws Exception {

        SysMenuResource sysMenuResource = new SysMenuResource();
        BeanUtils.copyProperties(sysMenuResourceVo, sysMenuResource);
        // Any row returned by checkRepeat makes the save return false before anything is written,
        // so callers must treat false as "code already taken" rather than as an error.
        List<SysMenuResource> sysMenuResourceList = checkRepeat(sysMenuResourceVo);
        //判断资源编码是否已经存在
        if (!sysMenuResourceList.isEmpty()) {
            return false;
        }
        // StringUtils.isBlank treats null, empty and whitespace-only ids alike, so each of them
        // selects insert and only a non-blank id updates by primary key.
        if (StringUtils.isBlank(sysMenuResource.getId())) {
            super.insertSelective(sysMenuResource);
        } else {
            super.updateByPrimaryKeySelective(sysMenuResource);
        }
        return true;
    }

    @Override
    @Transactional
    public void deleteSysMenuResource(String ids) throws Exception {
        SysMenuResource sysMenuResource = new SysMenuResource();
        // Only delFlag is set on the template entity, so the bulk update by the ids string touches
        // that field alone and leaves the other columns as they were.
        sysMenuResource.setDelFlag("1");
        super.updateByPrimaryKeysSelective(sysMenuResource, ids);
    }

    @Override
    public SysMenuResource getSysMenuResourceById(String id) {
        return sysMenuResourceMapper.selectByPrimaryKey(id);
    }

    @Override
    @Transactional
    public void changeSysMenuResourceStatus(String ids, String disableFlag) throws Exception {
        SysMenuResource sysMenuResource = new SysMenuResource();
        // The same template pattern as delete, but with disableFlag set to whatever the caller
        // passes.
        sysMenuResource.setDisableFlag(disableFlag);
        super.updateByPrimaryKeysSelective(sysMenuResource, ids);
    }

    @Override
    public List<SysMenuResource> checkRepeat(SysMenuResourceVo sysMenuResourceVo) {
        Map<String, Object> t_queryParam = Maps.newHashMap();
        t_queryParam.put("resourceCode", sysMenuResourceVo.getResourceCode());
        // The "checkRepeat" entry is a marker the shared mapper statement can test to switch to
        // duplicate checking. The id and moudleId values go in as the VO holds them, null
        // included.
        t_queryParam.put("checkRepeat", "checkRepeat");
        t_queryParam.put("id", sysMenuResourceVo.getId());
        t_queryParam.put("moudleId", sysMenuResourceVo.getMoudleId());
        return sysMenuResourceMapper.selectMenuResources(t_queryParam);
    }
}
