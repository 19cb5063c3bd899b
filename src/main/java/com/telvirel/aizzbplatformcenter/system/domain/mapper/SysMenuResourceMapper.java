/*
 * MyBatis mapper for SysMenuResource with a single added query.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMenuResource;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysMenuResourceMapper extends MyMapper<SysMenuResource> {

    /**
     * Criteria come from the map keys read by the mapped statement.
     */
    List<SysMenuResource> selectMenuResources(Map<String, Object> map);
}
