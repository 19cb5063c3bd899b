/*
 * Department service contract: the generic IBaseService operations for SysDept plus a
 * map-parameter department tree query.
 */
package com.telvirel.aizzbplatformcenter.authority.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysDeptDto;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysDept;

import java.util.List;
import java.util.Map;

public interface SysDeptService extends IBaseService<SysDept> {

    /**
     * Same signature as SysDeptMapper.treeSelect.
     */
    List<SysDeptDto> treeSelect(Map<String,Object> map);
}
