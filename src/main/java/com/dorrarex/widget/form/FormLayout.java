/*
 * Turns a model object into a vertical form by reflection. Each declared field carrying FField
 * becomes one row, built by the kind named in the annotation and seeded with the field's current
 * value. Rows are kept in entries in id order together with their Field and annotation. This lets
 * validateForm check each row against FFieldLength and FFieldInput and then write every result
 * back into the same model. parseAndBindField must run before lookup or validation, and calling it
 * again drops all rows and binds the new model. An optional ParseFieldFilter can skip ids and sees
 * each row as it is created.
 */
package com.dorrarex.widget.form;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrarex.model.IprovinceAndCity;
import com.dorrarex.widget.form.annotion.FField;
import com.dorrarex.widget.form.annotion.FFieldInput;
import com.dorrarex.widget.form.annotion.FFieldLength;
import com.dorrarex.widget.form.annotion.FFieldOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds one row per @FField of a model (in id order), shows the model's values, validates the
 * rows and writes the results back into the model.
 */
public class FormLayout extends LinearLayout {
    /**
     * The object bound by the last parseAndBindField call; validateForm writes the results into
     * it.
     */
    private Object model;
    /**
     * Record of the rows added as children, in display order; it is cleared together with the
     * views.
     */
    private final List<Entry> entries = new ArrayList<Entry>();

    public FormLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FormLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void parseAndBindField(Object model) {
        parseAndBindField(model, null);
    }

    public void parseAndBindField(Object model, ParseFieldFilter filter) {
        this.model = model;
        entries.clear();
        removeAllViews();
        List<Field> fields = new ArrayList<Field>();
        // getDeclaredFields covers only the model's own class, so annotated fields declared in
        // superclasses never become rows.
        for (Field field : model.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(FField.class)) {
                fields.add(field);
            }
        }
        // Sorting by id fixes the display order; for example, ids 3, 1, 2 are shown as 1, 2, 3.
        // Collections.sort is stable, so equal ids keep the order that getDeclaredFields returned.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getAnnotation(FField.class).id() - b.getAnnotation(FField.class).id();
            }
        });
        for (Field field : fields) {
            FField ff = field.getAnnotation(FField.class);
            if (filter != null && filter.isSkip(ff.id())) {
                continue;
            }
            // Needed so that private model fields can be read here and set later in validateForm.
            field.setAccessible(true);
            BaseViewFormField<?> formField = createField(field, ff);
            addView(formField.attach(this));
            try {
                setDefault(formField, field.get(model));
            } catch (IllegalAccessException e) {
                // After setAccessible this exception is not expected, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            entries.add(new Entry(field, ff, formField));
            if (filter != null) {
                // The filter sees the row after it has been added and seeded, so it can override
                // the default or adjust the view.
                filter.onFieldCreated(ff.id(), formField);
            }
        }
    }

    /**
     * Maps the FField type to a row. EDITTEXT, and any type without its own case, falls through to
     * the default branch.
     */
    private BaseViewFormField<?> createField(Field field, FField ff) {
        String title = getContext().getString(ff.titleId());
        switch (ff.type()) {
            case SPINNER:
                FFieldOptions fo = field.getAnnotation(FFieldOptions.class);
                FieldOptions<?> options;
                // The options source is chosen in this order. With no FFieldOptions, NullOptions
                // is used. Non-empty stringValues come next. Otherwise the class in value() is
                // created through its no-arg constructor, and any failure there becomes an
                // IllegalStateException.
                if (fo == null) {
                    options = new FieldOptions.NullOptions();
                } else if (fo.stringValues().length > 0) {
                    options = new FieldOptions.ObjectValues(fo.stringValues());
                } else {
                    try {
                        options = fo.value().newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                // The field's declared type is passed as valueCls so that the options can map
                // positions to values of that type.
                return new FormFieldSpinner(ff.id(), title, options, field.getType(), ff.hintStyle());
            case PROPERTY:
                return new FormFieldProperty(ff.id(), title);
            case PICKERVIEW:
                // Works only when the model implements IprovinceAndCity; otherwise this cast
                // throws ClassCastException.
                return new FormFieldPickerView(getContext(), (IprovinceAndCity) model, ff.id(), title);
            case DATE:
                return new FormFieldDate(ff.id(), title);
            default:
                FormFieldEditText editText = new FormFieldEditText(ff.id(), title, ff.notNull(), FormField.PasswordStyle.NONE, ff.nutNullDes());
                FFieldInput input = field.getAnnotation(FFieldInput.class);
                if (input != null) {
                    editText.setInputType(input.type());
                }
                FFieldLength length = field.getAnnotation(FFieldLength.class);
                if (length != null) {
                    // Only the last element of range caps typing; for example, range {6, 20}
                    // allows 20 characters. The minimum is enforced in check.
                    editText.setMaxLength(length.range()[length.range().length - 1]);
                }
                return editText;
        }
    }

    /**
     * Adapts the model value to each row. Text rows get its toString, date rows accept only a Long
     * and get null for anything else, and other rows receive the value unchanged. For example, an
     * int 25 shows as the text 25, while a String in a date field is dropped.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setDefault(BaseViewFormField formField, Object value) {
        if (formField instanceof FormFieldEditText) {
            formField.setDefaultValue(value == null ? null : value.toString());
        } else if (formField instanceof FormFieldDate) {
            formField.setDefaultValue(value instanceof Long ? value : null);
        } else {
            formField.setDefaultValue(value);
        }
    }

    /**
     * Linear search over the bound rows. Returns null for an id that was skipped by the filter or
     * never declared.
     */
    public FormField<?> getFormFieldById(int id) {
        for (Entry entry : entries) {
            if (entry.formField.getId() == id) {
                return entry.formField;
            }
        }
        return null;
    }

    public void hideRightDrawable() {
        for (Entry entry : entries) {
            entry.formField.hideRightDrawable();
        }
    }

    /**
     * Checks every row in order and toasts the first failure; on success each result is written
     * into the bound model.
     */
    public boolean validateForm() {
        // The first pass only checks, so a failing form leaves the model untouched. JustShowField
        // rows are skipped in both passes.
        for (Entry entry : entries) {
            if (entry.formField instanceof FormField.JustShowField) {
                continue;
            }
            String message = check(entry);
            if (message != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                // Only the first failing row is reported.
                return false;
            }
        }
        for (Entry entry : entries) {
            if (entry.formField instanceof FormField.JustShowField) {
                continue;
            }
            Object result = entry.formField.getResult();
            // Null cannot be set on a primitive field, so such a field keeps its old value instead
            // of causing an exception.
            if (result == null && entry.field.getType().isPrimitive()) {
                continue;
            }
            try {
                // Any result stored into a String field goes through toString; for example, an
                // enum constant picked in a spinner is stored as its toString text.
                entry.field.set(model, entry.field.getType() == String.class && result != null ? result.toString() : result);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /**
     * Returns the error message for a row, or null when the row passes. An empty result is judged
     * only by notNull. A filled result is then checked for length and, for number or phone input
     * classes, for the characters it contains.
     */
    private String check(Entry entry) {
        String title = entry.formField.getTitle();
        Object result = entry.formField.getResult();
        String text = result == null ? "" : result.toString();
        if (text.length() == 0) {
            if (!entry.ff.notNull()) {
                return null;
            }
            // Text rows and other rows get different prefixes in front of the title.
            return (entry.formField instanceof FormFieldEditText ? "请输入" : "请选择") + title;
        }
        FFieldLength length = entry.field.getAnnotation(FFieldLength.class);
        if (length != null) {
            int[] range = length.range();
            // A single element is only a maximum; with two or more, the first is the minimum and
            // the last the maximum. For example, {11} accepts 0 to 11 characters, while {6, 20}
            // rejects a 5-character value.
            int min = range.length > 1 ? range[0] : 0;
            int max = range[range.length - 1];
            if (text.length() < min || text.length() > max) {
                return title + (range.length > 1 ? "长度应为" + min + "-" + max + "位" : "长度不能超过" + max + "位");
            }
        }
        FFieldInput input = entry.field.getAnnotation(FFieldInput.class);
        if (input != null) {
            // Only the class bits of the input type are compared, so variation and flag bits are
            // ignored. A number row then accepts digits only, so 12.5 or -3 fail; a phone row
            // accepts digits, plus and minus.
            int cls = input.type() & InputType.TYPE_MASK_CLASS;
            if ((cls == InputType.TYPE_CLASS_NUMBER && !text.matches("[0-9]+"))
                    || (cls == InputType.TYPE_CLASS_PHONE && !text.matches("[0-9+\\-]+"))) {
                return title + "格式不正确";
            }
        }
        return null;
    }

    /**
     * Ties a row to the model field and annotation it came from, so validation and write-back need
     * no further lookups.
     */
    private static class Entry {
        final Field field;
        final FField ff;
        final BaseViewFormField<?> formField;

        Entry(Field field, FField ff, BaseViewFormField<?> formField) {
            this.field = field;
            this.ff = ff;
            this.formField = formField;
        }
    }

    /**
     * Lets the caller leave out rows by id and adjust each row once it is created.
     */
    public interface ParseFieldFilter {
        boolean isSkip(int fieldId);

        void onFieldCreated(int fieldId, FormField<?> formField);
    }
}
