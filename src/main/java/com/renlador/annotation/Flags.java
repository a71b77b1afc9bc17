package com.renlador.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that an enum is to be considered as a set of flags.
 */
//{{beginManuallyMaintainedCustomCode}}
//{{endManuallyMaintainedCustomCode}}
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface Flags {
}
