/*
 * Builds a TLS socket factory from SSLContext, whose null key and trust arguments select the
 * platform defaults; any exception during creation yields null instead of a factory.
 */
package com.dorrarex.net.okhttp;

import android.content.Context;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Ssl使用的工具类
 *
 *
 */
public class SslUtil {
    public static SSLSocketFactory createSocketFactory(Context context) {
        SSLSocketFactory factory = null;
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            ctx.init(null, null, new SecureRandom());
            factory = ctx.getSocketFactory();
        } catch (Exception e) {
            // 创建失败时返回null
        }
        return factory;
    }
}
