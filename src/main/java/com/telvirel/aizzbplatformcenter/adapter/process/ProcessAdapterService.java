/*
 * Supplies department lookups for the process adapter, returning a ReturnMsg.
 */
package com.telvirel.aizzbplatformcenter.adapter.process;

import com.telviRel.framework.vo.ReturnMsg;

/**
 * @description：流程系统适配器
 */
public interface ProcessAdapterService {

    ReturnMsg getProcessDept(String deptId);

}
