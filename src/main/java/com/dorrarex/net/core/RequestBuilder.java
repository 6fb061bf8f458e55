package com.dorrarex.net.core;

/**
 * 请求构造器<br>
 * 用于描述一次请求的基本动作<br>
 * <p>
 * <ol>
 * <li>请求类型（HTTP-MEHTOD):GET,POST,POST_JSON</li>
 * <li>请求所带的参数</li>
 * <li>请求所带的文件型参数,文件和请求被拆分成两部分</li>
 * <li>头部信息</li>
 * </ol>
 * </p>
 */
public interface RequestBuilder {

    /**
     * 请求类型
     *
     */
    public enum HttpMethod {GET, POST, POST_JSON}

    /**
     * RequestEntity treats any value other than POST or POST_JSON, including null, as GET.
     */
    public HttpMethod getMethod();

    /**
     * 添加文本型参数
     *
     * @param name  参数名字
     * @param value 参数值
     * @return 当前对象
     */
    public RequestBuilder addParam(String name, String value);

    /**
     * 添加整型值参数
     *
     * @param name  参数名字
     * @param value 参数值
     * @return 当前对象
     */
    public RequestBuilder putInt(String name, int value);

    /**
     * 头部Value设置
     * value为null时忽略,否则取其toString()
     *
     * @param headerName  头部name
     * @param headerValue 头部值
     * @return 当前对象
     */
    public RequestBuilder setHeaderValue(String headerName, Object headerValue);

    /**
     * 通过文件路径提交文件
     *
     * @param name      参数名字
     * @param path      文件路径
     * @param mediaType 指定post的文件类型
     * @return 当前对象
     */
    public RequestBuilder addFile(String name, String path, String mediaType);

    /**
     * 通过byte提交文件,参数名同时作为文件名
     *
     * @param paramName     参数名字
     * @param fileByte      文件byte数组
     * @param contentType   文件类型
     */
    public RequestBuilder addFileBytes(String paramName, byte[] fileByte, String contentType);

    /**
     * 执行
     *
     * @param callback 返回值，即http返回值
     */
    public <T> void execute(ResponseCallback<T> callback);

    /**
     * 执行请求，对于有tag的执行方式
     * tag将作为requestId传给回调
     *
     * @param tag      请求标识
     * @param callback 回调
     */
    public <T> void executeWithTag(Object tag, ResponseCallback<T> callback);

    public RequestBuilder setMethod(HttpMethod method);

    public RequestBuilder appendAction(String baseUrl, String action);

    /**
     * Set by the engine when the request is enqueued and null before that. Interceptors use it to
     * fail or replay the request.
     */
    public ResponseCallback<?> getCallback();

}
