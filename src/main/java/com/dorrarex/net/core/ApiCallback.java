/*
 * Base callback for responses parsed into a BaseResponse: it seals afterResult so that every
 * lifecycle completion, success or failure, ends in onRequestFinish, and it offers a toast built
 * from the parsed message or a fixed fallback text.
 */
package com.dorrarex.net.core;

import android.content.Context;

import com.dorrarex.json.BaseResponse;
import com.dorrarex.util.ToastUtils;

/**
 * 接口返回的头文件指定了两个字段<br>
 * code,msg.当数据返回的时候,可能在这两个字段上存在异常要处理
 * <p>
 * 另外,resp和其他扩展字段可能会根据不同的接口不一样
 * </p>
 *
 */
public abstract class ApiCallback<T extends BaseResponse> extends ParsedCallback<T> {
    /**
     * 在所有事件完成以后
     */
    @Override
    public final void afterResult(T result, Object requestId) {
        // ParsedCallback.afterResult does nothing, so onRequestFinish is the only hook subclasses
        // get after delivery.
        super.afterResult(result, requestId);
        onRequestFinish(result, requestId);
    }

    @Override
    public void beforeResult(T result, Object requestId) {
        super.beforeResult(result, requestId);
    }

    protected abstract void onRequestFinish(T result, Object requestId);


    public void toastInvalideResult(Context context) {
        // result is set only by onResponseInBackground, so it is null after a network failure or a
        // response that never reached parsing.
        T result = getResult();
        if (result == null) {
            ToastUtils.show(context, "\u8bf7\u6c42\u5931\u8d25");
        } else {
            String errMsg = result.getMsg();
            if (errMsg == null) {
                errMsg = "\u8bf7\u6c42\u5931\u8d25";
            }
            ToastUtils.show(context, errMsg);
        }
    }
}
