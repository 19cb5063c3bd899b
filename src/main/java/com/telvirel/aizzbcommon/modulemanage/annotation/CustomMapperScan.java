/*
 * Annotation placed on a module's configuration class; the @Import makes Spring run
 * CustomMapperScannerRegistrar with the annotated class. Package attributes choose where to look,
 * and annotationClass and markerInterface decide which interfaces count as mappers. moduleId has
 * no default, so every use must name its module, and the module's data access beans are registered
 * under that id. The remaining attributes mirror tk MapperScan; their defaults are the bound types
 * themselves or empty strings.
 */
package com.telvirel.aizzbcommon.modulemanage.annotation;

import com.telvirel.aizzbcommon.modulemanage.CustomMapperScannerRegistrar;
import com.telvirel.aizzbcommon.util.system.MyMapper;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.beans.factory.support.BeanNameGenerator;
import org.springframework.context.annotation.Import;

import tk.mybatis.spring.mapper.MapperFactoryBean;

/**
 * Scans a module's mapper interfaces (tk MapperScan attributes plus moduleId) and, through
 * CustomMapperScannerRegistrar, registers the module's DataSource / SqlSessionFactory / template /
 * transaction manager.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import(CustomMapperScannerRegistrar.class)
public @interface CustomMapperScan {

    /** Alias of basePackages. */
    String[] value() default {};

    String[] basePackages() default {};

    Class<?>[] basePackageClasses() default {};

    /**
     * Interfaces carrying this annotation are mappers. The scanner ORs it with markerInterface, so
     * by default an interface is picked when it carries MyBatis @Mapper or extends MyMapper;
     * other interfaces in the scanned packages (e.g. MapStruct converters) are skipped.
     * Annotation.class means "no annotation filter".
     */
    Class<? extends Annotation> annotationClass() default Mapper.class;

    /** Interfaces extending this one are mappers (see annotationClass); Class.class means none. */
    Class<?> markerInterface() default MyMapper.class;

    Class<? extends BeanNameGenerator> nameGenerator() default BeanNameGenerator.class;

    Class<? extends MapperFactoryBean> factoryBean() default MapperFactoryBean.class;

    String sqlSessionFactoryRef() default "";

    String mapperHelperRef() default "";

    /** tk Mapper settings as "key=value" lines; empty means read mapper.* from the environment. */
    String[] properties() default {};

    /** Module id, e.g. "aizzb" for the platform. */
    String moduleId();
}
