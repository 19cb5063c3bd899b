/*
 * Records one detected field change: its name, the old and new declared types, and the old and new
 * values. equals and hashCode cover all five properties, and toString builds a change summary with
 * Chinese labels.
 */
package com.telvirel.aizzbcommon.comparator;

import java.util.Objects;

/**
 * 用于记录操作记录的实体对象
 */
public class EntityFieldInfo {

    /**
     * 字段名称
     */
    private String fieldName;

    /**
     * 旧对象属性类型
     */
    private Class<?> oldFieldType;

    /**
     * 新对象属性类型
     */
    private Class<?> newFieldType;

    /**
     * 变更前值
     */
    private Object oldVal;

    /**
     * 变更后的值
     */
    private Object newVal;

    public EntityFieldInfo() {
    }

    /**
     * Sets the name and both types only; the reflective comparator fills the values afterwards
     * through the setters.
     */
    public EntityFieldInfo(String fieldName, Class<?> oldFieldType, Class<?> newFieldType) {
        this.fieldName = fieldName;
        this.oldFieldType = oldFieldType;
        this.newFieldType = newFieldType;
    }

    /**
     * Leaves newFieldType null; the simple-value comparison passes one class here, taken from
     * whichever value is non-null.
     */
    public EntityFieldInfo(String fieldName, Class<?> oldFieldType, Object oldVal, Object newVal) {
        this.fieldName = fieldName;
        this.oldFieldType = oldFieldType;
        this.oldVal = oldVal;
        this.newVal = newVal;
    }

    /**
     * The classes must match exactly, so a subclass instance is never equal to a plain instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EntityFieldInfo fieldInfo = (EntityFieldInfo) o;
        return Objects.equals(fieldName, fieldInfo.fieldName) && Objects.equals(oldFieldType, fieldInfo.oldFieldType) && Objects.equals(newFieldType, fieldInfo.newFieldType) && Objects.equals(oldVal, fieldInfo.oldVal) && Objects.equals(newVal, fieldInfo.newVal);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldName, oldFieldType, newFieldType, oldVal, newVal);
    }

    @Override
    public String toString() {
        // A null old value prints as empty text, but a null new value prints as "null"; e.g. old
        // null, new 5 for age gives "{ 变更字段：'age', 修改前：, 修改后：5}".
        return "{ 变更字段：'" + fieldName + '\'' +
                ", 修改前：" + (oldVal == null ? "" : oldVal) +
                ", 修改后：" + newVal + "}";
    }

    public String getFieldName() {
        return fieldName;
    }

    public Class<?> getOldFieldType() {
        return oldFieldType;
    }

    public Class<?> getNewFieldType() {
        return newFieldType;
    }

    public Object getOldVal() {
        return oldVal;
    }

    public Object getNewVal() {
        return newVal;
    }

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public void setOldFieldType(final Class<?> oldFieldType) {
        this.oldFieldType = oldFieldType;
    }

    public void setNewFieldType(final Class<?> newFieldType) {
        this.newFieldType = newFieldType;
    }

    public void setOldVal(final Object oldVal) {
        this.oldVal = oldVal;
    }

    public void setNewVal(final Object newVal) {
        this.newVal = newVal;
    }
}
