/*
 * Service for SysCodeInner records on the generic base service, adding one no-argument
 * code-loading operation.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCodeInner;

public interface SysCodeInnerService extends IBaseService<SysCodeInner> {
    /**
     * 加载编码信息, 数据库读取, 解析 , 载入内存
     */
    void loadCode();
}
