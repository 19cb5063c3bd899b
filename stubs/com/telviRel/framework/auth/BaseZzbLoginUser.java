/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.auth;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * The logged-in user as shared with other modules (cached under "baseLoginUser").
 */
@Data
@Accessors(chain = true)
public class BaseZzbLoginUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /* user id */
    private String id;
    /* display name */
    private String showname;
    /* login token (JWT) */
    private String token;
    /* login name */
    private String userName;
    /* avatar */
    private String userPhoto;
    /* dept ids per dept type as JSON, e.g. {"zzb":"A01","rim":"1"}; subclasses use the field directly */
    protected String b000;
    /* unit name */
    private String b0101;
}
