package com.telvirel.aizzbplatformcenter.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 解析翻译注解;
 *
 * 注解用在实体的javabean中
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
@Inherited
public @interface Translate {

    /**
     * 映射源,查找该类型已配置的唯一标识,
     * 与javabean字段中配置的映射相匹配
     * @return
     */
    String source() default "code";

    /**
     * 枚举的类型，该参数需要对应代码表中的 SYS_CODE 字段
     * @return
     */
    String codeType() default  "";

    /**
     * 文件的名称，用来进行source的映射找到文件
     * @return
     */
    String codeFileName() default "";

    /**
     * 解析后的区分标志，默认后缀
     * @return
     */
    String showType() default "append";

    /**
     * 三级字典类型对应的moduleId
     */
    String moduleId() default "";

}
