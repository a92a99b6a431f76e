/*
 * Lets fields be filled by reflection from Android resources or SharedPreferences, with each
 * ValueType constant knowing how to read one kind of value. bindFromPref sets a field's initial
 * value, and onSharedPreferenceChanged later re-reads it from the SharedPreferences it is given.
 * keyResId is a string resource whose text is the preference key. defValueResIdOrDefValue is a
 * resource id for the default, except for PREF_INTEGER, which uses it as the literal default int.
 * Every implementation catches all exceptions and prints them, so a bad id or an inaccessible
 * field leaves the field's current value in place.
 */
package com.rallario.initializehelper.annotation;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallario.initializehelper.pref.PrefsOperator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Retained at run time so reflection can read it from fields.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PrefInfo {
    // When an id equals this, bindFromPref skips the field, which keeps whatever value it already
    // had.
    public static final int INVALID_RESID = -1;

    // For PREF_INTEGER this is the default number itself, e.g. 30, not a resource id.
    int defValueResIdOrDefValue();

    // Not read by the bindFromPref of the XML_ types, which load only from resources.
    int keyResId();

    ValueType type();

    // XML_ constants load their initial value only from resources, while PREF_ constants load it
    // from stored preferences through PrefsOperator. Both kinds re-read the value from
    // SharedPreferences on change, except the two array types.
    public enum ValueType {
        XML_STRING {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                String defValue;
                try {
                    // At bind time only the default resource is read; any stored preference is not
                    // consulted for XML_ types.
                    int defValueResId = valueInfo.defValueResIdOrDefValue();
                    if (defValueResId != INVALID_RESID) {
                        defValue = context.getResources().getString(defValueResId);
                        field.set(object, defValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
                String value;
                try {
                    // There is no INVALID_RESID check here, so a -1 id makes getString throw
                    // Resources.NotFoundException, which is caught, leaving the field unchanged.
                    String key = context.getResources().getString(valueInfo.keyResId());
                    String defValue = context.getResources().getString(valueInfo.defValueResIdOrDefValue());
                    value = sp.getString(key, defValue);
                    field.set(object, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        XML_BOOLEAN {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                boolean defValue;
                try {
                    int defValueResId = valueInfo.defValueResIdOrDefValue();
                    if (defValueResId != INVALID_RESID) {
                        defValue = context.getResources().getBoolean(defValueResId);
                        // Field.set takes an Object; reflection unboxes the Boolean when the field
                        // is a primitive boolean.
                        field.set(object, Boolean.valueOf(defValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
                boolean value;
                try {
                    String key = context.getResources().getString(valueInfo.keyResId());
                    // The default comes from a boolean resource and is used only when the key is
                    // absent from sp.
                    boolean defValue = context.getResources().getBoolean(valueInfo.defValueResIdOrDefValue());
                    value = sp.getBoolean(key, defValue);
                    field.set(object, Boolean.valueOf(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        XML_INTEGER {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                int value;
                try {
                    int defValueResId = valueInfo.defValueResIdOrDefValue();
                    if (defValueResId != INVALID_RESID) {
                        value = context.getResources().getInteger(defValueResId);
                        field.set(object, Integer.valueOf(value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
                int value;
                try {
                    String key = context.getResources().getString(valueInfo.keyResId());
                    int defValue = context.getResources().getInteger(valueInfo.defValueResIdOrDefValue());
                    value = sp.getInt(key, defValue);
                    field.set(object, Integer.valueOf(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        XML_DIMEN {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                float value;
                try {
                    int defValueResId = valueInfo.defValueResIdOrDefValue();
                    if (defValueResId != INVALID_RESID) {
                        // getDimension returns the resource converted to pixels for the display as
                        // an unrounded float.
                        value = context.getResources().getDimension(defValueResId);
                        field.set(object, Float.valueOf(value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
                float value;
                try {
                    String key = context.getResources().getString(valueInfo.keyResId());
                    float defValue = context.getResources().getDimension(valueInfo.defValueResIdOrDefValue());
                    // The stored float is used as it is; only the fallback goes through
                    // display-metric conversion.
                    value = sp.getFloat(key, defValue);
                    field.set(object, Float.valueOf(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        XML_DIMEN_PX {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                int value;
                try {
                    int defValueResId = valueInfo.defValueResIdOrDefValue();
                    if (defValueResId != INVALID_RESID) {
                        // getDimensionPixelSize rounds to whole pixels and keeps any non-zero size
                        // at least one pixel, unlike XML_DIMEN's float.
                        value = context.getResources().getDimensionPixelSize(defValueResId);
                        field.set(object, Integer.valueOf(value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
                int value;
                try {
                    String key = context.getResources().getString(valueInfo.keyResId());
                    int defValue = context.getResources().getDimensionPixelSize(valueInfo.defValueResIdOrDefValue());
                    value = sp.getInt(key, defValue);
                    field.set(object, Integer.valueOf(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        XML_COLOR {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                int value;
                try {
                    int defValueResId = valueInfo.defValueResIdOrDefValue();
                    if (defValueResId != INVALID_RESID) {
                        // The result is a packed ARGB int, which is why a preference int can
                        // replace it on change.
                        value = context.getResources().getColor(defValueResId);
                        field.set(object, Integer.valueOf(value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
                int value;
                try {
                    String key = context.getResources().getString(valueInfo.keyResId());
                    int defValue = context.getResources().getColor(valueInfo.defValueResIdOrDefValue());
                    value = sp.getInt(key, defValue);
                    field.set(object, Integer.valueOf(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        XML_INT_ARRAY {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                int[] value;
                try {
                    int defValueResId = valueInfo.defValueResIdOrDefValue();
                    if (defValueResId != INVALID_RESID) {
                        value = context.getResources().getIntArray(defValueResId);
                        field.set(object, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Left empty, so an int-array field keeps its resource value when preferences change.
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
            }
        },
        XML_STRING_ARRAY {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                String[] value;
                try {
                    int defValueResId = valueInfo.defValueResIdOrDefValue();
                    if (defValueResId != INVALID_RESID) {
                        value = context.getResources().getStringArray(defValueResId);
                        field.set(object, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Left empty, so a string-array field keeps its resource value when preferences
            // change.
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
            }
        },
        PREF_STRING {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                String value;
                try {
                    // Both key and default are passed to PrefsOperator as resource ids; the field
                    // is set only when neither is INVALID_RESID.
                    PrefsOperator po = PrefsOperator.getInstance(context);
                    int keyResId = valueInfo.keyResId();
                    int defValueResId = valueInfo.defValueResIdOrDefValue();
                    if (keyResId != INVALID_RESID && defValueResId != INVALID_RESID) {
                        value = po.getString(keyResId, defValueResId);
                        field.set(object, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
                String value;
                try {
                    // The change path reads straight from the SharedPreferences it is given, not
                    // through PrefsOperator as bindFromPref does.
                    String key = context.getResources().getString(valueInfo.keyResId());
                    String defValue = context.getResources().getString(valueInfo.defValueResIdOrDefValue());
                    value = sp.getString(key, defValue);
                    field.set(object, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        PREF_BOOLEAN {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                boolean value;
                try {
                    PrefsOperator po = PrefsOperator.getInstance(context);
                    int keyResId = valueInfo.keyResId();
                    int defValueResId = valueInfo.defValueResIdOrDefValue();
                    if (keyResId != INVALID_RESID && defValueResId != INVALID_RESID) {
                        // The default id is handed over unresolved; PrefsOperator is given the ids
                        // rather than a resolved value.
                        value = po.getBoolean(keyResId, defValueResId);
                        field.set(object, Boolean.valueOf(value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
                boolean value;
                try {
                    String key = context.getResources().getString(valueInfo.keyResId());
                    boolean defValue = context.getResources().getBoolean(valueInfo.defValueResIdOrDefValue());
                    value = sp.getBoolean(key, defValue);
                    field.set(object, Boolean.valueOf(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        PREF_INTEGER {
            @Override
            public void bindFromPref(Object object, PrefInfo valueInfo, Field field, Context context) {
                int value;
                try {
                    PrefsOperator po = PrefsOperator.getInstance(context);
                    int keyResId = valueInfo.keyResId();
                    // Only the key is checked against INVALID_RESID, so a literal default of -1 is
                    // accepted. For example, defValueResIdOrDefValue = 10 yields 10 whenever the
                    // key has no stored int.
                    int defValue = valueInfo.defValueResIdOrDefValue();
                    if (keyResId != INVALID_RESID) {
                        value = po.getInt(keyResId, defValue);
                        field.set(object, Integer.valueOf(value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, Object object, PrefInfo valueInfo, Field field, Context context) {
                int value;
                try {
                    String key = context.getResources().getString(valueInfo.keyResId());
                    // The same literal-default rule applies here, with no resource lookup.
                    int defValue = valueInfo.defValueResIdOrDefValue();
                    value = sp.getInt(key, defValue);
                    field.set(object, Integer.valueOf(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * Implementations set field on obj from their initial source and print any exception
         * instead of throwing.
         */
        public abstract void bindFromPref(Object obj, PrefInfo prefInfo, Field field, Context context);

        /**
         * No key is passed in, so each implementation reads its own key from sharedPreferences,
         * whichever key actually changed.
         */
        public abstract void onSharedPreferenceChanged(SharedPreferences sharedPreferences, Object obj, PrefInfo prefInfo, Field field, Context context);
    }
}
