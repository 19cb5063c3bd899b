/*
 * Fills only the gaps in a target bean from a source bean, through Spring BeanWrapper.
 */
package com.telvirel.aizzbcommon.util.common;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class BeanTools {

    /**
     * Copies each readable source property into the target where the target has a writable
     * property of that name whose current value is null; values the target already holds stay.
     */
    public static void copyPropertiesIgnoreNullTarget(Object source, Object target) {
        BeanWrapper src = new BeanWrapperImpl(source);
        BeanWrapper trg = new BeanWrapperImpl(target);
        for (PropertyDescriptor pd : trg.getPropertyDescriptors()) {
            String name = pd.getName();
            // Also skips read-only properties such as "class", which comes from getClass.
            if (pd.getWriteMethod() == null || pd.getReadMethod() == null || !src.isReadableProperty(name)) {
                continue;
            }
            // Primitive target properties read back boxed and never null, so they are never
            // copied; e.g. a target name of null takes the source name, while a target age of 5
            // stays.
            if (trg.getPropertyValue(name) != null) {
                continue;
            }
            // A source Integer property is skipped for a target Long property rather than
            // converted.
            if (!pd.getPropertyType().isAssignableFrom(src.getPropertyType(name))) {
                continue;
            }
            trg.setPropertyValue(name, src.getPropertyValue(name));
        }
    }
}
