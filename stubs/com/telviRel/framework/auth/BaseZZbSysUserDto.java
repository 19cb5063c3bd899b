/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.auth;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * A platform user as handed to other modules.
 */
@Data
@Accessors(chain = true)
public class BaseZZbSysUserDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String showname;
    private String userName;
    private String userPhone;
    private String userPhoto;
    private String b0101;
    private String b000;
}
