package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysNative;

/**
* <p>
 * 员工国籍表 服务类
 * </p>
*
*/
public interface SysNativeService extends IBaseService<SysNative> {

}
