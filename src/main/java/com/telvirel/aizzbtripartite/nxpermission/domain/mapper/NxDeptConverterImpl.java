package com.telvirel.aizzbtripartite.nxpermission.domain.mapper;

import com.telvirel.aizzbtripartite.nxpermission.domain.dto.NxDeptDTO;
import com.telvirel.aizzbtripartite.nxpermission.domain.model.NxDept;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the same three fields as the interface annotations, and childFlag stays unset.
 */
public class NxDeptConverterImpl implements NxDeptConverter{
    @Override
    public NxDeptDTO domain2dto(NxDept person) {
        // A null dept maps to null rather than an empty DTO.
        if ( person == null ) {
            return null;
        } else {
            NxDeptDTO nxDeptDTO = new NxDeptDTO();
            nxDeptDTO.setPid( person.getParentNo() );
            nxDeptDTO.setId( person.getNo() );
            nxDeptDTO.setB0101( person.getName() );
            return nxDeptDTO;
        }
    }

    @Override
    public List<NxDeptDTO> domain2dto(List<NxDept> people) {
        if (people == null) {
            return null;
        } else {
            // Output keeps input order and size, so three depts give three DTOs. A null element
            // becomes a null entry.
            List<NxDeptDTO> list = new ArrayList<>(people.size());

            for (NxDept nxDept : people) {
                list.add(this.domain2dto(nxDept));
            }
            return list;
        }
    }
}
