/*
 * MyBatis mapper for SysMoudle. Its queries all take a parameter map and return entities,
 * SysMoudleGroupDto rows, or raw string maps for resource and data-resource points.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleGroupDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysMoudleMapper extends MyMapper<SysMoudle> {

    List<SysMoudle> selectList (Map<String, Object> map);

    List<SysMoudleGroupDto> getUserMoudleRole (Map<String, Object> map);

    /**
     * Each row comes back as a map of column label to String value rather than as an entity.
     */
    List<Map<String,String>> getModuleResources(Map<String, Object> resourceMap);

    List<SysMoudle> selectListWithAuth(Map<String, Object> map);

    /**
     * 查询系统数据权限点
     * @param map
     * @return
     */
    List<Map<String,String>> getModuleDataResources(Map<String, Object> map);

}
