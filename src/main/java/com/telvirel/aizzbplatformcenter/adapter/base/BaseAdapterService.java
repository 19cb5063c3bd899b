package com.telvirel.aizzbplatformcenter.adapter.base;

/**
 * @description：适配器部门处理接口
 */
public interface BaseAdapterService {

    /**
     * 获取部门分类key
     *
     * @return
     */
    String getDeptType();

    /**
     * 根据原始单位名称获取部门指标参数
     *
     * @param tempDeptId
     * @return
     */
    String getDept(String tempDeptId);

}
