/*
 * Kinds of data change: delete, insert, update and initialisation.
 */
package com.telvirel.aizzbcommon.modulemanage;

public enum OperationType {
    DELETE,INSERT,UPDATE,INIT
}
