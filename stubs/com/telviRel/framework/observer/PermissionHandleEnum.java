/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.observer;

/**
 * Kinds of permission pushes.
 */
public enum PermissionHandleEnum {

    /** dept (organisation) data */
    PERMISSION_DEPT("dept"),
    /** user account data */
    PERMISSION_USER("user");

    private final String type;

    PermissionHandleEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
