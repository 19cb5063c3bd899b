/*
 * MyBatis mapper for DbVersion rows, inheriting the generic MyMapper operations and adding module
 * lookups, renaming and table creation.
 */
package com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model.DbVersion;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DbVersionMapper extends MyMapper<DbVersion> {
    List<DbVersion> getVersionByMoulde(@Param("moulde") String moulde, @Param("type") String type);
    void updateByModule(@Param("newModuleName") String newModuleName, @Param("oldModuleName") String oldModuleName);

    void createTable4RimSpv();
    void createTable4RimGanSu();
}
