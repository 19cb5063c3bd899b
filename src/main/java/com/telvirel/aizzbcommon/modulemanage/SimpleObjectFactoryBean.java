/*
 * A Spring FactoryBean that hands out a preset object instead of building one. The object comes
 * from the constructor or setTargetObject, while the type reported to Spring is set separately
 * through setTargetObjectClass.
 */
package com.telvirel.aizzbcommon.modulemanage;

import org.springframework.beans.factory.config.AbstractFactoryBean;

public class SimpleObjectFactoryBean<T> extends AbstractFactoryBean<T> {
    private T targetObject;

    private Class<?> targetObjectClass;

    public SimpleObjectFactoryBean() {
    }

    public T getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(T targetObject) {
        this.targetObject = targetObject;
    }

    public Class<?> getTargetObjectClass() {
        return targetObjectClass;
    }

    public void setTargetObjectClass(Class<?> targetObjectClass) {
        this.targetObjectClass = targetObjectClass;
    }

    public SimpleObjectFactoryBean(T targetObject){
        this.targetObject = targetObject;
    }

    /**
     * Null unless setTargetObjectClass was called; the one-argument constructor does not set it.
     */
    @Override
    public Class<?> getObjectType() {
        return targetObjectClass;
    }

    /**
     * Returns the preset object unchanged; as a singleton by default, AbstractFactoryBean calls
     * this once and caches the result.
     */
    @Override
    protected T createInstance() throws Exception {
        return targetObject;
    }
}
