package com.renlador.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that a method never returns null and that a parameter must not be null.
 */
//{{beginManuallyMaintainedCustomCode}}
//{{endManuallyMaintainedCustomCode}}
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface NotNull {
}
