/*
 * MapStruct converter from SysCodeDto to SysCode, reached through one shared instance.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbplatformcenter.system.domain.dto.SysCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

import org.mapstruct.Mapper;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper
public interface SysCodeConverter {

    /**
     * Mappers.getMapper loads the class named SysCodeConverterImpl in this package.
     */
    SysCodeConverter sysCodeConverter = Mappers.getMapper(SysCodeConverter.class);

    @Mappings({

    })
    SysCode domain2Bo(SysCodeDto sysCodeDto);
}
