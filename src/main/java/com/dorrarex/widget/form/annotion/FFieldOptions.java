/*
 * Says where a spinner row gets its options. A non-empty stringValues takes precedence; otherwise
 * value is created through its no-arg constructor.
 */
package com.dorrarex.widget.form.annotion;

import com.dorrarex.widget.form.FieldOptions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FFieldOptions {
    Class<? extends FieldOptions> value() default FieldOptions.NullOptions.class;
    String[] stringValues() default {};
}
