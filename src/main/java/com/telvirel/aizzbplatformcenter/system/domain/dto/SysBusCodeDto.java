/*
 * Carries one business code entry as string fields plus an Integer sort. Lombok generates the
 * accessors, and its equals and hashCode compare every field.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class SysBusCodeDto {
    private String id;
    private String pid;

    private String code;
    private String codeName;
    private String moudleId;
    private String checkStat;


    private String busid;
    private String codeIdent;
    private String busCodeName;
    private String codeMapIdent;

    private String busPcodeIdent;
    private String busCodeIdent;
    private String busCodeMapIdent;

    private String parentIdent;
    /**
     * A boxed Integer, so an unset sort stays null rather than 0.
     */
    private Integer sort;


    private String childFlag;
}
