/*
 * Mapper for SysCodeInner that adds nothing to MyMapper and has no @Mapper annotation.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCodeInner;

public interface SysCodeInnerMapper extends MyMapper<SysCodeInner> {

}
