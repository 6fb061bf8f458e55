/*
 * Holds one process-wide JsonFormatter in a static field; toJson throws a RuntimeException until
 * setFormatter has been called, and the OkHttpEngine constructor makes that call.
 */
package com.dorrarex.net.core;

import java.util.Map;

/**
 * 用于配置json格式化方式<br>
 * <p>
 * 因为一些函数需要json支持更复杂的数据结构<br>
 * 有些为了减少jar依赖，便提供自定义处理方式<br>
 * <p>
 * 避免把整个库引进,而只希望使用核心功能
 * </p>
 *
 */
public class JsonConfig {
    private static JsonFormatter formatter;

    private JsonConfig() {
    }

    public static String toJson(Map<String, Object> params) {
        if (formatter == null) {
            throw new RuntimeException("if you want to support JSON post,you must configJsonFormatHandler:"
                    + JsonConfig.class.getCanonicalName());
        } else {
            return formatter.toJson(params);
        }
    }

    /**
     * Replaces any earlier formatter; the field is not volatile or synchronized.
     */
    public static void setFormatter(JsonFormatter formatter) {
        JsonConfig.formatter = formatter;
    }
}
