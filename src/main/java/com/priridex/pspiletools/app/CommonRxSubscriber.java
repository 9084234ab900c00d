/*
 * Maps a failed call to a user message by exception type. The HTTP status is checked first, then
 * JSON parse errors, then the network exceptions from most specific to plain IOException; anything
 * else goes to BaseObserver.
 */
package com.priridex.pspiletools.app;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.priridex.common.rx.BaseObserver;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * The app's observer of server calls: a network or HTTP failure reaches _onError as a readable
 * message instead of the exception's own text.
 */
public abstract class CommonRxSubscriber<T> extends BaseObserver<T> {

    public CommonRxSubscriber(Context context) {
        super(context);
    }

    @Override
    protected String getErrorMessage(Throwable e) {
        // 401 and 404 have their own messages; 5xx and any other status show the code, e.g. 403
        // gives 请求失败(403).
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            if (code == 401) {
                return "登录已失效，请重新登录";
            }
            if (code == 404) {
                return "请求的服务不存在(404)";
            }
            if (code >= 500) {
                return "服务器异常，请稍后重试(" + code + ")";
            }
            return "请求失败(" + code + ")";
        }
        // MalformedJsonException is an IOException, so it must be tested before the IOException
        // case to get the parse message.
        if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            return "数据解析错误";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof ConnectException) {
            return "无法连接服务器，请检查网络或服务器地址";
        }
        if (e instanceof UnknownHostException) {
            return "无法解析服务器地址，请检查网络";
        }
        // Tested last among the network cases, because the three exceptions before it are
        // IOException subclasses that need their own messages.
        if (e instanceof IOException) {
            return "网络异常，请检查网络连接";
        }
        return super.getErrorMessage(e);
    }
}
