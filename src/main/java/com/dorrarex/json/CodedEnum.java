/*
 * JsonUtils writes implementing enums as serialize's value and reads them back.
 */
package com.dorrarex.json;

/**
 * 可序列化为编码值的枚举
 */
public interface CodedEnum<T> {
    Object serialize();
}
