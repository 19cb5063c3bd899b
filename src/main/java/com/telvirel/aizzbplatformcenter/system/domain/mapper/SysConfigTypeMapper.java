/*
 * MyBatis mapper for SysConfigType that declares nothing beyond the MyMapper base.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysConfigType;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysConfigTypeMapper extends MyMapper<SysConfigType> {

}
