// Stand-in for the WhisperPlay device runtime's field annotation (not served by any registry): the
// wire id of a struct field and, for a primitive, the index of its set flag (-1 when it has none).
package com.amazon.whisperplay.thrift;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TFieldMetadata {
    int id();

    int isSetIndex() default -1;
}
