/*
 * Request kinds and the string codes callers send. toString returns the code, so DELETE gives "2".
 */
package com.telvirel.aizzbtripartite.nxpermission.service;

public enum RequestTypeEnum {
    ADD("1"),
    UPDATE("0"),
    DELETE("2");

    private String type;

    RequestTypeEnum(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}
