/*
 * Declares MyBatis queries for backup records on top of the MyMapper base for SysBackup, and
 * carries no @Mapper annotation.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBackup;
import com.telvirel.aizzbplatformcenter.system.domain.pojo.SysBackupPojo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface SysBackupMapper extends MyMapper<SysBackup>{
    List<SysBackup> getList(Map<String, Object> map);

    int insertPojo(SysBackupPojo sysBackup);

    List<SysBackup> selectListToOverTime(@Param("type") String type, @Param("dateStart")Date dateStart);

}
