/*
 * Runtime method annotation carrying logging labels (business, module, content, level and types),
 * plus a class, method, parameter name, parameter type and field list used for diff logging.
 */
package com.telvirel.aizzbplatformcenter.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Loginfo {


    String biz() default "";

    String module() default "";

    String content() default "";

    String logLevel() default "";

    String optType() default "";
    
    String logType() default "";
    
    String personType() default "";
    
    /**
     * 该属性不为空里的此操作需要新增一条操作日志
     */
    Class<?> diffLogClass() default String.class;

    /**
     * By default the diff lookup uses a method named selectByPrimaryKey with a parameter named id.
     */
    String diffLogMethod() default "selectByPrimaryKey";

    String diffLogParams() default "id";

    Class<?> diffLogParamType() default Object.class;

    String diffLogIncludeFields() default "";
    
    
}
