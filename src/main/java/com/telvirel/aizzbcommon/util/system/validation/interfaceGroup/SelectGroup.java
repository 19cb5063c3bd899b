/*
 * Empty marker interface with no methods; only its type identity is used.
 */
package com.telvirel.aizzbcommon.util.system.validation.interfaceGroup;

public interface SelectGroup {
}
