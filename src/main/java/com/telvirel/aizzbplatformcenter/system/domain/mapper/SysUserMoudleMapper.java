/*
 * Mapper for SysUserMoudle with no @Mapper annotation and one delete by user ID.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysUserMoudle;

public interface SysUserMoudleMapper extends MyMapper<SysUserMoudle> {

    /**
     * The single String is bound as the sole parameter.
     */
    void deleteByUserId(String id);

}
