package com.dorrarex.net.core;

import java.util.Map;

/**
 * json 格式化接口
 *
 */
public interface JsonFormatter {
    /**
     * 把map转换成一个json数据
     */
    public String toJson(Map<String, Object> params);
}
