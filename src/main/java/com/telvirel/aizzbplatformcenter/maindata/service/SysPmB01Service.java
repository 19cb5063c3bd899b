/*
 * Declares the service for DataPmB01 records on top of the generic base service. It covers
 * listing, counting, lookup by id, saving or updating, and batch delete. It also covers tree and
 * per-parent listings, a repair of one record, and resource queries for data permission
 * management. The link service calls selectListByIdList with the ids from a save request. It reads
 * each result's getB0101 value for the new link records and the log text.
 */
package com.telvirel.aizzbplatformcenter.maindata.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.DataPmB01;
import com.telvirel.aizzbplatformcenter.maindata.domain.vo.DataPmB01Vo;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResource;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonDeptWithCadresystemDto;

import java.util.List;
import java.util.Map;

/**
 * 大模块系统数据字段Service接口
 *
 */
public interface SysPmB01Service extends IBaseService<DataPmB01> {
    /**
     * 查询大模块系统数据字段列表
     *
     * @param params
     * @return 大模块系统数据字段集合
     */
    public List<DataPmB01> getDataPmB01List(Map<String, Object> params);

    /**
     * 保存或更新大模块系统数据字段
     */
    public boolean saveOrUpdateDataPmB01(DataPmB01Vo dataPmB01Vo) throws Exception;

    /**
     * 批量删除大模块系统数据字段
     *
     * @param ids 需要删除的数据ID
     * @return 结果
     */
    public String deleteDataPmB01(String ids) throws Exception;

    /**
     * 通过id查询大模块系统数据字段
     *
     * @return 结果
     */
    DataPmB01 getDataPmB01ById(String id);

    /**
     * 查询大模块系统数据字段列表数量
     *
     * @param params
     * @return
     */
    int getDataPmB01ListCount(Map<String, Object> params);

    /**
     * 查询大模块系统数据字段.树结构列表
     *
     * @param params
     * @return
     */
    List<DataPmB01Vo> treeSelect(Map<String, Object> params);

    /**
     * 通过父节点获取单位树结构信息
     *
     * @param params
     * @return
     */
    List<DataPmB01Vo> getAuthDataDeptListByDept(Map<String, Object> params);

    /**
     * 部门模块，脏数据处理
     *
     * @param dataPmB01Id
     */
    void correct(String dataPmB01Id);

    /**
     * 查询数据单位资源
     *
     * @return
     */
    List<SysDataResource> selectDeptResources(Map<String, Object> params);

    /**
     * 大数据权限管理，异步树数据单位资源
     *
     * @param params
     * @return
     */
    List<SysDataResourceDto> asynSelectDataDeptResource(Map<String, Object> params);

    /**
     * 查询数据单位有权限的资源
     *
     * @return
     */
    List<SysDataResource> selectAuthDataDeptResources(Map<String, Object> params);

    /**
     * 根据关键字查询单位
     *
     * @return
     */
    List<CommonDeptWithCadresystemDto> selectPmB01ListByKeyword(String keyword);

    /**
     * The link service expects one entry for every id it passes, because it looks up each
     * requested id in the result and reads its name.
     */
    List<DataPmB01> selectListByIdList(List<String> idList);
}
