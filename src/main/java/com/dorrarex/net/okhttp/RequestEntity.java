/*
 * OkHttp Request.Builder that also implements RequestBuilder: callers collect parameters, files,
 * headers, a method and a URL, and build turns them into a Request. GET puts the parameters into
 * the query string, POST sends them as a form or as multipart when a file was added, and POST_JSON
 * sends them as a JSON body through JsonConfig. It also keeps the callback that OkHttpEngine
 * stores, so interceptors can reach it from the request.
 */
package com.dorrarex.net.okhttp;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.dorrarex.common.Logger;
import com.dorrarex.net.core.JsonConfig;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.net.core.ResponseCallback;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Map;

/**
 * RequestBuilder的OkHttp实现
 *
 */
public class RequestEntity extends Request.Builder implements RequestBuilder {
    /**
     * Hashtable throws on null keys or values, so put is routed through putIfNotNull, which
     * silently skips such entries and returns null. The iteration order of the parameters is
     * unspecified.
     */
    private Map<String, Object> params = new Hashtable() {

        private static final long serialVersionUID = 8096750948729357542L;

        public synchronized Object putIfNotNull(String key, Object value) {
            if (key != null && value != null) {
                return super.put(key, value);
            }
            return null;
        }

        @Override
        public Object put(Object key, Object value) {
            return putIfNotNull((String) key, value);
        }
    };
    private String jsonBody;
    private boolean hasFile = false;
    private String action;// 行为描述
    private HttpMethod method;
    private Charset charset;
    private ResponseCallback<?> callback;
    private final MediaType jsonMediaType = MediaType
            .parse("application/json; charset=utf-8");

    /**
     * With encode false this only sets the URL to action and selects GET; the POST builders call
     * it that way and then replace GET with post.
     */
    private void applyGetParams(boolean encode) {
        String actualUrl = action;
        if (encode && params.size() > 0) {
            StringBuilder buff = new StringBuilder();
            if (actualUrl != null) {
                buff.append(actualUrl);
                if (actualUrl.length() > 0
                        && actualUrl.charAt(actualUrl.length() - 1) != '?') {
                    buff.append('?');
                }
            }
            for (Map.Entry<String, Object> t : params.entrySet()) {
                if (t.getValue() != null) {
                    buff.append(t.getKey()).append('=')
                            .append(URLEncoder.encode(t.getValue().toString()))
                            .append('&');
                }
            }
            // Removes the trailing '&' left by the last parameter.
            if (buff.length() > 0
                    && buff.charAt(buff.length() - 1) == '&') {
                buff.deleteCharAt(buff.length() - 1);
            }
            actualUrl = buff.toString();
        }
        Logger.debug("RequestEntity", actualUrl);
        url(actualUrl);
        get();
    }

    /**
     * Holds either a path or a byte array; multipart building checks bytes first.
     */
    private class FilePart {
        String path;
        String mediaType;
        byte[] bytes;
        String fileName;

        FilePart(String path, String mediaType) {
            this.path = path;
            this.mediaType = mediaType;
        }

        FilePart(byte[] bytes, String name, String mediaType) {
            this.bytes = bytes;
            this.mediaType = mediaType;
            this.fileName = name;
        }
    }

    /**
     * 构造一个json格式的数据请求
     */
    private void buildJsonPost() {
        Logger.debug("RequestEntity", "handlerJsonPost build start,attrs:" + toString());
        applyGetParams(false);
        // A preset JSON body and form parameters cannot both be present; otherwise the parameter
        // map is serialized, which needs a formatter in JsonConfig.
        if (jsonBody != null && !params.isEmpty()) {
            throw new RuntimeException(
                    "ReqeustEntity can not set json content and ohter query params in same times");
        }
        String content = jsonBody != null ? jsonBody : JsonConfig.toJson(params);
        Logger.debug("RequestEntity", "post json:" + content);
        post(RequestBody
                .create(jsonMediaType, content));
        Logger.debug("RequestEntity", "handlerJsonPost build finish,attrs:" + toString());
    }

    private void buildFormPost() {

        applyGetParams(false);
        // With no params an empty form is posted, so the GET set by applyGetParams is still replaced.
        if (params.size() > 0) {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            for (Map.Entry<String, Object> t : params.entrySet()) {
                if (t.getValue() != null) {
                    builder.add(t.getKey(), t.getValue().toString());
                }
            }
            super.post(builder.build());
        } else {
            super.post(new FormEncodingBuilder().build());
        }
    }

    /**
     * Filenames come from the parameter name for byte entries and from the last path segment for
     * path entries; plain values are sent as text parts.
     */
    private void buildMultipartPost() {
        applyGetParams(false);
        if (params.size() > 0) {
            MultipartBuilder builder = new MultipartBuilder();
            builder.type(MultipartBuilder.FORM);
            for (Map.Entry<String, Object> t : params.entrySet()) {
                if (t.getValue() != null) {
                    if (t.getValue() instanceof FilePart) {
                        FilePart file = (FilePart) t.getValue();
                        String fileName = "";
                        RequestBody body = null;
                        if (file.bytes != null) {
                            fileName = file.fileName;
                            body = RequestBody.create(MediaType.parse(file.mediaType),
                                    file.bytes);
                        } else if (file.path != null) {
                            File localFile = new File(file.path);
                            fileName = localFile.getName();
                            body = RequestBody.create(MediaType.parse(file.mediaType),
                                    localFile);
                        }
                        builder.addFormDataPart(t.getKey(), fileName,
                                body);
                    } else {
                        builder.addFormDataPart(t.getKey(), t.getValue()
                                .toString());
                    }
                }
            }
            super.post(builder.build());
        }
    }

    public RequestEntity() {
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    /**
     * A null method, or any value other than POST and POST_JSON, is built as a GET.
     */
    public RequestBuilder setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    @Override
    public RequestBuilder putInt(String name, int value) {
        // The int is boxed and later turned into text with toString when the request is built.
        params.put(name, value);
        return this;
    }

    @Override
    public RequestBuilder setHeaderValue(String headerName, Object headerValue) {
        // A null value adds no header; addHeader keeps earlier values for the same name.
        if (headerValue != null) {
            this.addHeader(headerName, headerValue.toString());
        }
        return this;
    }

    @Override
    public RequestBuilder addParam(String name, String value) {
        this.params.put(name, value);
        return this;
    }

    @Override
    public RequestBuilder addFile(String name, String path, String mediaType) {

        // A parameter with the same name is replaced, and hasFile makes a POST go out as
        // multipart.
        this.params.put(name, new FilePart(path, mediaType));
        hasFile = true;
        return this;
    }

    @Override
    public RequestBuilder addFileBytes(String paramName, byte[] fileByte, String contentType) {

        this.params.put(paramName, new FilePart(fileByte, paramName, contentType));
        hasFile = true;
        return this;
    }

    @Override
    public <T> void execute(ResponseCallback<T> callback) {
        // getInstance is the static inherited from HttpEngine, so this uses the shared engine
        // singleton.
        OkHttpEngine.getInstance().enqueue(this, callback);
    }

    @Override
    public <T> void executeWithTag(Object tag, ResponseCallback<T> callback) {
        OkHttpEngine.getInstance().enqueueWithTag(this, tag, callback);
    }

    @Override
    public ResponseCallback<?> getCallback() {
        return callback;
    }

    public RequestBuilder appendAction(String baseUrl, String action) {
        return setAction(baseUrl + action);
    }

    public void setCallback(ResponseCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public Request build() {
        // POST picks multipart when a file was added and a form otherwise; POST_JSON sets the
        // content type and a JSON body; anything else becomes a GET with an encoded query string.
        if (HttpMethod.POST == method) {
            if (hasFile) {
                buildMultipartPost();
            } else {
                buildFormPost();
            }
        } else if (HttpMethod.POST_JSON == method) {
            addHeader("Content-type", "application/json");
            buildJsonPost();
        } else {
            applyGetParams(true);
        }
        return super.build();
    }

    @Override
    public String toString() {
        return "RequestEntityImpl [mFieldsMap=" + params + ", jsonPostContent="
                + jsonBody + ", mHaveFileUpload=" + hasFile + ", mAction="
                + action + ", mMethod=" + method + ", mCharset=" + charset
                + ", mRequestCallback=" + callback + "]";
    }


}
