/*
 * MyBatis mapper for SysDataResourceType using only the MyMapper base.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResourceType;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysDataResourceTypeMapper extends MyMapper<SysDataResourceType> {

}
