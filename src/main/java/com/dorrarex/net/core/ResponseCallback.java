package com.dorrarex.net.core;

import java.io.IOException;

/**
 * 网络请求的结果描述<br>
 * <p/>
 * <p/>
 * 分别描述<br>
 * <ol>
 * <li>成功以后的结果<br>
 * <li>响应的完整处理<br>
 * <li>出错时<br>
 * </ol>
 *
 * @param <Result> 结果类型<br>
 *                 可以是普通的数据对象,或是JSON字符串
 */
public interface ResponseCallback<Result> {
    /**
     * 在后台线程中处理当前回调
     *
     * @param responseString 服务器端响应内容
     * @param requestId      请求时指定的Id
     * @return 业务数据对象
     */
    public Result onResponseInBackground(String responseString, Object requestId);

    /**
     * 请求被正常处理
     *
     * @param result    结果
     * @param requestId 请求id
     */
    public void onResult(Result result, Object requestId);

    /**
     * 请求失败<br>
     *
     * @param e         异常
     * @param requestId 原始请求对象
     */
    public void onFailure(IOException e, Object requestId);

}
