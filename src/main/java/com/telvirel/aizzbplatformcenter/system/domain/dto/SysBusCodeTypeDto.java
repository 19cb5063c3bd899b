/*
 * Holds one code type's flag, name and identifiers, and Lombok's equals and hashCode compare all
 * seven fields.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class SysBusCodeTypeDto {
    private String typeFlag;
    private String typeName;
    private String moudleId;
    private String checkStat;
    private String id;
    private String pid;
    private String busid;
}
