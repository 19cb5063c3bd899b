/*
 * Class-level runtime marker that registers a SyncDataServer bean for one module and table; the
 * defaults produce the fallback key "0-default".
 */
package com.telvirel.aizzbcommon.syncdata;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 获取标记表
 */
@Documented
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SyncDataTableName {

    //同步表名
    String tableName() default "default";

    //同步的moudleID
    String moudleId() default "0";

    /**
     * false keeps the bean out of the registry entirely.
     */
    boolean isEffect() default true;

}
