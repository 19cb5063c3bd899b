/*
 * A MyBatis mapper for SysLoginfo records. It inherits its base operations from MyMapper, and
 * @Mapper marks it for MyBatis to pick up.
 */
package com.telvirel.aizzbplatformcenter.log.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;
import com.telvirel.aizzbplatformcenter.log.domain.vo.SysLogVo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>Title:SysLoginfoMapper</p>
 *
 */
@Mapper
public interface SysLoginfoMapper extends MyMapper<SysLoginfo> {
    /**
     * The parameters come as a name-to-value map, not a typed object, so the keys must match the
     * names the statement reads. Rows come back as SysLogVo views, not SysLoginfo entities.
     */
    List<SysLogVo> getList(Map<String, Object> params);
}
