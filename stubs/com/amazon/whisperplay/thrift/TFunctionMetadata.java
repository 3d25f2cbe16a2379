// Stand-in for the WhisperPlay device runtime's method annotation (not served by any registry): the
// wire ids of a call's arguments, of the exceptions it declares, and whether it is one-way.
package com.amazon.whisperplay.thrift;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TFunctionMetadata {
    int[] ids();

    boolean oneway();

    int[] exceptionIds() default {};
}
