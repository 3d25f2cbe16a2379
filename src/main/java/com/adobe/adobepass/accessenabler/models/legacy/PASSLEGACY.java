/*
 * Annotation carrying an optional string value, retained at run time so reflection can read it.
 */
package com.adobe.adobepass.accessenabler.models.legacy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PASSLEGACY {
    String value() default "";
}
