package com.dorrarex.net.core;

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
public interface LifecycleCallback<Result> extends ResponseCallback<Result> {
    /**
     * 在首个事件发生之前
     *
     * @param result 业务对象
     */
    public void beforeResult(final Result result, Object requestId);

    /**
     * 在数据被处理完成后
     *
     * @param result 业务数据对象
     */
    public void afterResult(final Result result, Object requestId);

}
