/*
 * Implements the department service by extending BaseServiceImpl for the generic SysDept
 * operations and forwarding the tree query to the injected mapper.
 */
package com.telvirel.aizzbplatformcenter.authority.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysDeptDto;
import com.telvirel.aizzbplatformcenter.authority.domain.mapper.SysDeptMapper;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysDept;
import com.telvirel.aizzbplatformcenter.authority.service.SysDeptService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysDeptServiceImpl extends BaseServiceImpl<SysDept>  implements SysDeptService {

    @Autowired
    private SysDeptMapper sysDeptMapper;

    @Override
    public List<SysDeptDto> treeSelect(Map<String, Object> map) {
        // The map is passed through unchanged and the mapper's list is returned as is, with no
        // filtering or sorting here.
        return sysDeptMapper.treeSelect(map);
    }
}
