/*
 * Marks a method whose returned file path is replaced by a password-protected zip; the attributes
 * name the password request parameter, the path field and an optional save root.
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
public @interface DownFile2zip{

    String passwordArgs() default "downPassword";

    String pathParam() default "data";
    
    String fileSavePath() default "";
    
}
