/*
 * Shared helper for adapters that turns a service ReturnMsg into a department code string,
 * yielding null unless the status is success and data is present.
 */
package com.telvirel.aizzbplatformcenter.adapter.base;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.common.Const;

/**
 * @description：适配器操作基类
 */

public class BaseAdapter {

    /**
     * 从返回的模块中获取部门编号
     *
     * @param returnMsg 服务层返回的模块
     * @return
     */
    public String packageReturnDept(ReturnMsg returnMsg) {
        //从业务编号模块获取单位编号
        if (returnMsg.getStatus() == Const.StatusCode.SUCCESS_CODE) {
            Object data = returnMsg.getData();
            // Non-null data goes through String.valueOf, so a numeric 1001 becomes "1001".
            if (data != null) {
                //将单位编号返回
                return String.valueOf(returnMsg.getData());
            }
            return null;
        }
        return null;
    }


}
