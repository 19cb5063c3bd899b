/*
 * Implements NxDeptConverter by copying parentNo, no and name into pid, id and b0101; childFlag
 * and any other DTO field keep their defaults.
 */
package com.telvirel.aizzbtripartite.nxpermission.domain.mapper;

import com.telvirel.aizzbtripartite.nxpermission.domain.dto.NxDeptDTO;
import com.telvirel.aizzbtripartite.nxpermission.domain.model.NxDept;

import java.util.ArrayList;
import java.util.List;

public class NxDeptConverterImpl implements NxDeptConverter{
    @Override
    public NxDeptDTO domain2dto(NxDept nxDept) {
        if ( nxDept == null ) {
            return null;
        } else {
            NxDeptDTO nxDeptDTO = new NxDeptDTO();
            nxDeptDTO.setPid( nxDept.getParentNo() );
            nxDeptDTO.setId( nxDept.getNo() );
            nxDeptDTO.setB0101( nxDept.getName() );
            return nxDeptDTO;
        }
    }

    @Override
    public List<NxDeptDTO> domain2dto(List<NxDept> nxDepts) {
        // A null list gives null rather than an empty list, null elements become null entries, and
        // the input order is kept.
        if (nxDepts == null) {
            return null;
        } else {
            // Presized because the output has exactly one entry per input element.
            List<NxDeptDTO> list = new ArrayList<>(nxDepts.size());

            for (NxDept nxDept : nxDepts) {
                list.add(this.domain2dto(nxDept));
            }
            return list;
        }
    }
}
