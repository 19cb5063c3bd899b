package com.telvirel.aizzbcommon;

import org.springframework.context.annotation.AnnotationBeanNameGenerator;

/**
 * Bean names for the platform component scan: an explicit @Component/@Service/@Repository/
 * @Controller value is kept (TranslateUtilBase finds its drivers by those names), otherwise the
 * simple class name with a lower-case first letter.
 */
public class CustomBeanNameGenerator extends AnnotationBeanNameGenerator {
}
