/*
 * Runtime-retained field annotation holding a resource id; resId falls back to INVALID_RESID (-1)
 * when it is not given.
 */
package com.rallario.initializehelper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInfo {
    public static final int INVALID_RESID = -1;

    int resId() default INVALID_RESID;
}
