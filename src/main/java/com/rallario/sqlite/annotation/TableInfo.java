/*
 * Runtime-retained class annotation holding a table name and an authority string, each defaulting
 * to its shared constant.
 */
package com.rallario.sqlite.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Table information
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TableInfo {

    public static final String DEFAULT_TABLE_NAME = "";
    public static final String DEFAULT_AUTHORITY = "";

    String name() default DEFAULT_TABLE_NAME;

    String authority() default DEFAULT_AUTHORITY;
}
