/*
 * Stand-in for the declarations of the product's cadre-system transfer module
 * (com.telvirel.transfercenter.handler.cadresystem), written from this project's callers.
 */
package com.telvirel.transfercenter.handler.cadresystem.domain.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A GK unit of the cadre system.
 */
@Data
public class CommonGkDeptWithCadresystemDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** unit id */
    private String id;
    /** unit name */
    private String b0101;
    /** parent unit id */
    private String pid;
}
