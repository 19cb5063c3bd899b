package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysPasswordHistory;

/**
* <p>
 * 表:sys_password_history 服务类
 * </p>
*
*/
public interface SysPasswordHistoryService extends IBaseService<SysPasswordHistory> {

}
