/*
 * MyBatis mapper for SysDataResource. It adds map-driven selects, a DTO variant for asynchronous
 * loading, and two order updates: one driven by a map and one batched over a list of change DTOs.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceChangeOrderDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResource;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SysDataResourceMapper extends MyMapper<SysDataResource> {

    List<SysDataResource> selectDataResources(Map<String, Object> map);

    /**
     * The int result is the row count MyBatis reports for the statement.
     */
    int updateDataResourceOrders(Map<String, Object> map);

    List<SysDataResourceDto> asynSelectDataResource(Map<String, Object> sysDataResourceMap);

    int updateOrderByBatch(@Param("list") List<SysDataResourceChangeOrderDto> list);

    List<SysDataResource> selectAuthDataResources(Map<String, Object> map);

    /**
     * Takes no parameters, so the statement runs with no bound values.
     */
    int reloadGbsDataSource();

}
