/*
 * Holds one Gson instance that treats every CodedEnum by its code, and wraps parsing so bad or
 * empty input gives null instead of an exception.
 */
package com.dorrarex.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class JsonUtils {

    /**
     * Enums implementing CodedEnum are written and read by their serialize() code.
     */
    private static class CodeAdapter implements JsonSerializer<CodedEnum>, JsonDeserializer<CodedEnum> {
        @Override
        public JsonElement serialize(CodedEnum src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src.serialize());
        }

        @Override
        public CodedEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String value = json.getAsString();
            // Constants can only be listed when the target type is a plain Class; a parameterized
            // or non-enum type yields null.
            Object[] constants = typeOfT instanceof Class ? ((Class<?>) typeOfT).getEnumConstants() : null;
            if (constants != null) {
                for (Object c : constants) {
                    // A value matches by its code text or by the constant name: if serialize
                    // returns 2, both JSON 2 and "2" read as "2" here.
                    if (value.equals(String.valueOf(((CodedEnum) c).serialize())) || value.equals(((Enum) c).name())) {
                        return (CodedEnum) c;
                    }
                }
            }
            return null;
        }
    }

    /**
     * The hierarchy adapter covers every type implementing CodedEnum, not only the interface
     * itself.
     */
    private static final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(CodedEnum.class, new CodeAdapter()).create();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> c) {
        return fromJson(json, (Type) c);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // Any exception, including syntax errors and getAsString failing on an object, becomes
            // null.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static String toJson(Object obj, Type type) {
        return gson.toJson(obj, type);
    }
}
