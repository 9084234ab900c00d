package com.priridex.pspiletools.bean;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request to the platform server: the data object is sent as the JSON body of the call.
 */
public class BaseRequest<T> {

    /**
     * The declared charset makes OkHttp encode the JSON string as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private T data;

    public BaseRequest(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * The JSON of the data object as an application/json body ("null" when there is no data).
     */
    public RequestBody requestBody() {
        // The data is turned into JSON at this call, so changes made to it after construction are
        // sent.
        return RequestBody.create(JSON, new Gson().toJson(data));
    }
}
