/*
 * Ties a field to one index of a TypedArray of view attributes, with a resource default and a Type
 * that performs the read. BOOL, the only type, resolves the default from a boolean resource, reads
 * the attribute at that index falling back to the default, and stores it with Field.setBoolean.
 */
package com.rallario.initializehelper.annotation;

import android.content.Context;
import android.content.res.TypedArray;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewAttrIndex {
    public static final int INVALID_INDEX = -1;

    int defValueResId();

    int index();

    Type type();

    public enum Type {
        BOOL {
            @Override
            public void bindFromAttr(Context context, Object object, Field field, ViewAttrIndex index, TypedArray attr) {
                try {
                    // A missing resource throws Resources.NotFoundException, which neither catch
                    // below handles, so it reaches the caller. setBoolean on a non-boolean field
                    // throws IllegalArgumentException, which is caught and printed.
                    boolean defValue = context.getResources().getBoolean(index.defValueResId());
                    boolean value = attr.getBoolean(index.index(), defValue);
                    field.setBoolean(object, value);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        };

        public abstract void bindFromAttr(Context context, Object obj, Field field, ViewAttrIndex viewAttrIndex, TypedArray typedArray);
    }
}
