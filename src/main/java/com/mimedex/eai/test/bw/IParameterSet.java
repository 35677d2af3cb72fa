package com.mimedex.eai.test.bw;

import java.beans.PropertyEditor;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This interface have to be implemented in every domain class which will be
 * used for SQL testing or JMS testing purposes.
 *
 */
public interface IParameterSet {
	/**
	 * Annotations define how parameters will be used.
	 */

    @Target(value={ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Parameter {
        // index is a String, not a number, and defaults to "0".
        String name() default "";
        String index() default "0";
    }

    @Target(value={ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Editor {
        Class<? extends PropertyEditor> clazz();
        // Written in SimpleDateFormat syntax when clazz is DateEditor, whose setPattern builds a
        // SimpleDateFormat from it.
        String pattern() default "yyyy-MM-dd'T'HH:mm:ss";
    }
}
