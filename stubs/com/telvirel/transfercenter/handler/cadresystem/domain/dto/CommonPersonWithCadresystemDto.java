/*
 * Stand-in for the declarations of the product's cadre-system transfer module
 * (com.telvirel.transfercenter.handler.cadresystem), written from this project's callers.
 */
package com.telvirel.transfercenter.handler.cadresystem.domain.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A cadre (person, A01 set) of the cadre system.
 */
@Data
public class CommonPersonWithCadresystemDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** person id */
    private String a0000;
    /** name */
    private String a0101;
    /** sex */
    private String a0104;
    /** birth date */
    private String a0107;
    /** ID-card number */
    private String a0184;
    /** post */
    private String a0192;
    /** id of the person's unit in the cadre system */
    private String a0195;
}
