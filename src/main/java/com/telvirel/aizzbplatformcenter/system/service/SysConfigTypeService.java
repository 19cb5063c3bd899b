/*
 * Service for config type records, adding a delete by id that returns a String rather than a
 * count.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysConfigType;

/**
 * <p>
 * 参数类型表 服务类
 * </p>
 *
 */
public interface SysConfigTypeService extends IBaseService<SysConfigType> {
    public String deleteConfigType(String id);

}
