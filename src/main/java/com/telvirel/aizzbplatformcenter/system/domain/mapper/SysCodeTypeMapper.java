/*
 * MyBatis mapper for SysCodeType using only the inherited MyMapper operations.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCodeType;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysCodeTypeMapper extends MyMapper<SysCodeType> {

}
