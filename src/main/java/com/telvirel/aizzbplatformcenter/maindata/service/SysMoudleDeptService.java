/*
 * Declares the operations that link business-module units to platform units. It covers listing the
 * configured modules and module units under a parent, and adding, checking and deleting link
 * records. It also covers looking up existing links by mapping id, module or unit, and searching
 * platform units by keyword.
 */
package com.telvirel.aizzbplatformcenter.maindata.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.DeptMappingDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.DeptMappingMoudleDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.SaveDeptMappingDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysB01Sv;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysMoudleDept;

import java.util.List;

public interface SysMoudleDeptService extends IBaseService<SysMoudleDept> {
    /**
     * In the implementation this returns null both when no module list is configured and when it
     * cannot be parsed.
     */
    List<DeptMappingMoudleDto> selectMoudleList();

    List<DeptMappingDto> selectMoudleDeptList(String moudleId,String mappingId,String pid);

    void delDeptMappingRelation(String mappingId);

    List<SysMoudleDept> addDeptMappingRelation(SaveDeptMappingDto saveDeptMappingDto);

    String checkDeptMappingRelation(SaveDeptMappingDto saveDeptMappingDto);

    List<DeptMappingDto> selectMoudleDeptListWithMapping(String mappingId);

    List<DeptMappingDto> selectDeptMappingRelation(String moudleId, String deptId);

    List<SysB01Sv> selectPlatformDeptList(String keyword);

    String selectDeptMappingRelationToRevertDept(String platDeptIds);

    List<DeptMappingDto> selectDeptMappingRelationToChange(String moudleId, List<String> busDeptIds);

    void deletePlatFormByIds(String ids);
}
