/*
 * Data resource service: listing from a SysDataResourceVo, save-or-update, delete and status
 * change by an ids string, lookup by id, ordering updates in two forms, a map-driven DTO query,
 * and a reload to gbs, all on the generic base service.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceChangeOrderDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceOrderDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResource;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysDataResourceVo;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 数据资源业务实现
 * </p>
 *
 */
public interface SysDataResourceService extends IBaseService<SysDataResource> {

    List<SysDataResource> getSysDataResourceList(SysDataResourceVo sysDataResource);

    /**
     * Returns a boolean and also declares Exception, so callers must handle both a false result
     * and a thrown failure.
     */
    boolean saveOrUpdateSysDataResource(SysDataResourceVo sysDataResource) throws Exception;

    /**
     * All ids arrive as one String.
     */
    void deleteSysDataResource(String ids) throws Exception;

    SysDataResource getSysDataResourceById(String id);

    /**
     * Through a Spring proxy this runs in one transaction; by default only unchecked exceptions
     * roll it back, not checked ones.
     */
    @Transactional
    void changeSysDataResourceStatus(String ids, String disableFlag) throws Exception;

    List<SysDataResource> checkRepeat(SysDataResourceVo sysDataResource);

    /**
     * 批量数据资源排序
     *
     * @param dataResourceOrder
     */
    int updateDataResourceOrders(SysDataResourceOrderDto dataResourceOrder);

    /**
     * 异步获取数据
     */
    public List<SysDataResourceDto> asynSelectDataResource(Map<String, Object> object);


    /**
     * 批量修改数据源顺序
     *
     * @param changeOrders 批量更改顺序
     * @return
     */
    public int updateOrderByBatch(List<SysDataResourceChangeOrderDto> changeOrders);

    /**
     * db数据源同步到gbs
     */
    @Transactional
    int reloadGbsDataSource();

}
