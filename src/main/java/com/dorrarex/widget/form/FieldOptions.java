/*
 * Supplies the choices for a selectable form field: a count, display titles, and values by index
 * or as a whole array, all looked up with an input class and sometimes a Context. EnumOptions
 * derives everything from the enum constants of the class it is given. ObjectValues serves an
 * array fixed at construction and ignores the class. NullOptions reports no choices at all. An
 * index passed to getValue matches the same position in getShowArray and getValues.
 */
package com.dorrarex.widget.form;

import android.content.Context;

public interface FieldOptions<T> {
    int getCount(Class<?> inputCls);
    String[] getShowArray(Class<?> inputCls, Context context);
    T getValue(Class<?> inputCls, int i);
    T[] getValues(Class<?> inputCls, Context context);

    class EnumOptions implements FieldOptions<Enum<?>> {

        @Override
        public int getCount(Class<?> inputCls) {
            // A class that is not an enum counts as zero options, so callers get an empty list
            // instead of an error.
            return inputCls.isEnum() ? inputCls.getEnumConstants().length : 0;
        }

        @Override
        public String[] getShowArray(Class<?> inputCls, Context context) {
            Enum<?>[] objects = getValues(inputCls, context);
            String[] titles = null;
            // getValues gives null for a class that is not an enum, and an enum with no constants
            // also ends here, so both cases return null rather than an empty array; an enum with
            // constants A and B gives ["A", "B"] through toString.
            if (objects!=null && objects.length>0){
                int i = 0;
                titles = new String[objects.length];
                for (Enum<?> object : objects) {
                    titles[i++] = object.toString();
                }
            }
            return titles;
        }

        @Override
        public Enum<?> getValue(Class<?> inputCls, int i) {
            // i must lie in 0..getCount-1, or the array index throws; a class that is not an enum
            // gives null.
            return inputCls.isEnum() ? (Enum<?>) inputCls.getEnumConstants()[i] : null;
        }

        @Override
        public Enum<?>[] getValues(Class<?> inputCls, Context context) {
            return inputCls.isEnum() ? (Enum<?>[]) inputCls.getEnumConstants() : null;
        }
    }

    class ObjectValues implements FieldOptions<Object> {
        private Object[] values;
        private String[] showTitles;

        public ObjectValues(Object[] objects) {
            values = objects;
        }

        @Override
        public int getCount(Class<?> inputCls) {
            // A null array counts as zero options.
            return values==null? 0 :values.length;
        }

        @Override
        public String[] getShowArray(Class<?> inputCls, Context context) {
            // The titles are cached after the first call: each value's toString(), so any array
            // type works. Null values give null titles.
            if (showTitles==null && values!=null){
                showTitles = new String[values.length];
                for (int i = 0; i < values.length; i++)
                    showTitles[i] = values[i] == null ? null : values[i].toString();
            }
            return showTitles;
        }

        @Override
        public Object getValue(Class<?> inputCls, int i) {
            // The index must be below getCount; there is no range or null check here.
            return values[i];
        }

        @Override
        public Object[] getValues(Class<?> inputCls, Context context) {
            // Returns the very array handed to the constructor, so changes made to it through
            // either side are shared.
            return values;
        }

    }

    /**
     * Unlike EnumOptions, returns empty arrays rather than null, so callers can iterate without
     * null checks.
     */
    class NullOptions implements FieldOptions<Object> {

        @Override
        public int getCount(Class<?> inputCls) {
            return 0;
        }

        @Override
        public String[] getShowArray(Class<?> inputCls, Context context) {
            return new String[0];
        }

        @Override
        public Object getValue(Class<?> inputCls, int i) {
            return null;
        }

        @Override
        public Object[] getValues(Class<?> inputCls, Context context) {
            return new Object[0];
        }
    }
}
