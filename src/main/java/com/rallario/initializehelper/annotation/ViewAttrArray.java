/*
 * Runtime-retained type annotation holding an array of attribute ids for a class; INVALID_ARRAY,
 * an empty array, stands for none.
 */
package com.rallario.initializehelper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewAttrArray {
    public static final int[] INVALID_ARRAY = new int[0];

    int[] attrArray();
}
