/*
 * Stand-in for the declarations of the product's cadre-system transfer module
 * (com.telvirel.transfercenter.handler.cadresystem), written from this project's callers.
 */
package com.telvirel.transfercenter.handler.cadresystem.domain.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A unit (B01 set) of the cadre system.
 */
@Data
public class CommonDeptWithCadresystemDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** unit id */
    private String id;
    /** unit name */
    private String b0101;
    /** unit code */
    private String b0114;
    /** parent unit id */
    private String pid;
}
