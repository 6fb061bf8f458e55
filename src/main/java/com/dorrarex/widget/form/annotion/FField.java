/*
 * Marks a model field as a form row. id sets the order and the lookup key, titleId names a string
 * resource, and type picks the row kind. nutNullDes goes to text rows only, and hintStyle to
 * spinners only.
 */
package com.dorrarex.widget.form.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FField {
    int id();
    int titleId();
    FieldType type() default FieldType.EDITTEXT;
    boolean notNull() default true;
    String nutNullDes() default "";
    boolean hintStyle() default false;

    enum FieldType {
        EDITTEXT, SPINNER, PROPERTY, PICKERVIEW, DATE
    }
}
