/*
 * Contract for form rows: read the result, restore the default, set the default, and expose an id.
 */
package com.dorrarex.widget.form;

/**
 * One row of a FormLayout: it shows a value and hands back the user's result.
 */
public interface FormField<T> {
    T getResult();
    /**
     * Returns the field so calls can be chained.
     */
    FormField<T> resetResult();
    void setDefaultValue(T value);
    int getId();

    /**
     * Rows that only decorate the form; they are neither validated nor written back.
     */
    interface JustShowField {
    }

    enum PasswordStyle {
        NONE, PASSWORD
    }
}
