/*
 * Menu resource service of the same shape: listing and a repeat check from a SysMenuResourceVo,
 * save-or-update, delete and status change by an ids string, and lookup by id.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMenuResource;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysMenuResourceVo;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 菜单资源业务实现
 * </p>
 *
 */
public interface SysMenuResourceService extends IBaseService<SysMenuResource> {

    List<SysMenuResource> getSysMenuResourceList(SysMenuResourceVo sysMenuResource);
    
    boolean saveOrUpdateSysMenuResource(SysMenuResourceVo sysMenuResource) throws Exception;
            
    void deleteSysMenuResource(String ids) throws Exception;
    
    SysMenuResource getSysMenuResourceById(String id);

    /**
     * Through a Spring proxy this runs in one transaction; checked exceptions don't roll back by
     * default.
     */
    @Transactional
    void changeSysMenuResourceStatus(String ids, String disableFlag) throws Exception;

    List<SysMenuResource> checkRepeat(SysMenuResourceVo sysMenuResource);
}
