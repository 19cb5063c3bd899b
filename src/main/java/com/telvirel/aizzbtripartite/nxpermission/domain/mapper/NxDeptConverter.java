/*
 * Declares a MapStruct mapping from the NxDept entity to NxDeptDTO that renames no to id, parentNo
 * to pid and name to b0101, and leaves childFlag unset.
 */
package com.telvirel.aizzbtripartite.nxpermission.domain.mapper;

import com.telvirel.aizzbtripartite.nxpermission.domain.dto.NxDeptDTO;
import com.telvirel.aizzbtripartite.nxpermission.domain.model.NxDept;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper
public interface NxDeptConverter {
    /**
     * Mappers.getMapper loads the implementing class named with an Impl suffix in this package,
     * here NxDeptConverterImpl.
     */
    NxDeptConverter INSTANCE = Mappers.getMapper(NxDeptConverter.class);
    @Mappings(
            {
                    @Mapping(source = "no",target = "id"),
                    @Mapping(source = "parentNo",target = "pid"),
                    @Mapping(source = "name",target = "b0101"),
                    @Mapping(target = "childFlag",ignore = true)
            }
    )
    NxDeptDTO domain2dto(NxDept nxDept);

    List<NxDeptDTO> domain2dto(List<NxDept> nxDepts);
}
