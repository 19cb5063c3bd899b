/*
 * Implements SysCodeConverter by copying each listed property of a SysCodeDto into a new SysCode.
 * SysCodeConverter.sysCodeConverter resolves to this class by its name, so the class name and
 * package must stay as they are.
 */
package com.telvirel.aizzbplatformcenter.system.domain.mapper;

import com.telvirel.aizzbplatformcenter.system.domain.dto.SysCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

public class SysCodeConverterImpl implements SysCodeConverter {

    @Override
    public SysCode domain2Bo(SysCodeDto sysCodeDto) {
        // A null DTO yields null, not an empty SysCode, so callers must null-check the result.
        if ( sysCodeDto == null ) {
            return null;
        }

        SysCode sysCode = new SysCode();

        // Each field goes getter to setter under the same name. A property added to both classes
        // is not carried over until a matching line is added here.
        sysCode.setId( sysCodeDto.getId() );
        sysCode.setCode( sysCodeDto.getCode() );
        sysCode.setCodeIdent( sysCodeDto.getCodeIdent() );
        sysCode.setCodeMapIdent( sysCodeDto.getCodeMapIdent() );
        sysCode.setCodeAnotherName( sysCodeDto.getCodeAnotherName() );
        sysCode.setCodeName( sysCodeDto.getCodeName() );
        sysCode.setTypeFlag( sysCodeDto.getTypeFlag() );
        sysCode.setDefine( sysCodeDto.getDefine() );
        sysCode.setNodeFlag( sysCodeDto.getNodeFlag() );
        sysCode.setDelFlag( sysCodeDto.getDelFlag() );
        sysCode.setDisableFlag( sysCodeDto.getDisableFlag() );
        sysCode.setCodeSort( sysCodeDto.getCodeSort() );
        sysCode.setParentIdent( sysCodeDto.getParentIdent() );
        sysCode.setCreateBy( sysCodeDto.getCreateBy() );
        sysCode.setCreateTime( sysCodeDto.getCreateTime() );
        sysCode.setUpdateBy( sysCodeDto.getUpdateBy() );
        sysCode.setUpdateTime( sysCodeDto.getUpdateTime() );
        sysCode.setRemark( sysCodeDto.getRemark() );
        sysCode.setRemark2( sysCodeDto.getRemark2() );
        sysCode.setRemark1( sysCodeDto.getRemark1() );

        // Any SysCode property not set above keeps its default value.
        return sysCode;
    }
}
