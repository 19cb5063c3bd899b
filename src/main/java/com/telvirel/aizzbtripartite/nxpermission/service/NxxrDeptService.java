/*
 * Department lookups, each run in a transaction because the class is @Transactional. A single
 * lookup fetches the row by key and converts it to a DTO. A list query passes the DTO to the
 * mapper as the filter and returns the mapper's DTOs unchanged.
 */
package com.telvirel.aizzbtripartite.nxpermission.service;

import com.telvirel.aizzbtripartite.nxpermission.domain.dto.NxDeptDTO;
import com.telvirel.aizzbtripartite.nxpermission.domain.mapper.NxDeptConverter;
import com.telvirel.aizzbtripartite.nxpermission.domain.mapper.NxxrDeptMapper;
import com.telvirel.aizzbtripartite.nxpermission.domain.model.NxDept;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class NxxrDeptService {

    @Autowired
    private NxxrDeptMapper nxxrDeptMapper;

    public NxDeptDTO getNxDeptById(String id) {
        NxDept nxDept = nxxrDeptMapper.selectByPrimaryKey(id);
        return NxDeptConverter.INSTANCE.domain2dto(nxDept);
    }

    public List<NxDeptDTO> getNxDept(NxDeptDTO nxDeptDTO) {
        return nxxrDeptMapper.listDept(nxDeptDTO);
    }
}
