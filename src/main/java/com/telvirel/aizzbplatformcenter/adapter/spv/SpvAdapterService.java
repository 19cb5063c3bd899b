/*
 * Supplies department lookups for the spv adapter, returning a ReturnMsg.
 */
package com.telvirel.aizzbplatformcenter.adapter.spv;

import com.telviRel.framework.vo.ReturnMsg;

/**
 * @description：spv服务接口
 */
public interface SpvAdapterService {

    ReturnMsg getSpvDept(String deptId);

}
