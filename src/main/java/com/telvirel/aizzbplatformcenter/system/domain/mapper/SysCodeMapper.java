/*
 * MyBatis mapper for SysCode. It adds four queries that each take a parameter map and return
 * either SysCode entities or SysCodeDto rows.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysCodeMapper extends MyMapper<SysCode> {
    List<SysCode> getList(Map<String, Object> map);

    List<SysCode> getBusList(Map<String, Object> map);

    /**
     * Returns SysCodeDto rather than SysCode. Callers needing entities can pass each element
     * through SysCodeConverter.domain2Bo.
     */
    List<SysCodeDto> getListAsync(Map<String, Object> map);

    List<SysCodeDto> getBusChildList(Map<String, Object> map);

}
