/*
 * MyBatis mapper for NxDept that inherits generic operations from MyMapper and adds listDept,
 * which takes an NxDeptDTO as its query argument and returns DTOs, plus deleteByNo, which takes a
 * no value.
 */
package com.telvirel.aizzbtripartite.nxpermission.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbtripartite.nxpermission.domain.dto.NxDeptDTO;
import com.telvirel.aizzbtripartite.nxpermission.domain.model.NxDept;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Mapper
@Component("NxxrDeptMapper")
public interface NxxrDeptMapper extends MyMapper<NxDept> {

    List<NxDeptDTO> listDept(NxDeptDTO nxDeptDTO);

    void deleteByNo(String no);
}
