package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResourceType;

/**
 * <p>
 * 数据源分类表 服务类
 * </p>
 *
 */
public interface SysDataResourceTypeService extends IBaseService<SysDataResourceType> {

}
