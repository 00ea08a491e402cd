package com.torritro.f.ch.network.okhttp;

import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of one OkHttpHelper request. mType is the type argument of the subclass: String gets the
 * raw body, any other type is parsed from the body with Gson. All methods but onRequestBefore run on
 * the main thread.
 */
public abstract class BaseCallback<T> {

    public Type mType;

    public BaseCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // An intermediate callback class without a type argument of its own passes on its parent's.
        while (superclass instanceof Class && superclass != BaseCallback.class) {
            superclass = ((Class<?>) superclass).getGenericSuperclass();
        }
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Runs on the caller's thread before the request is queued.
     */
    public abstract void onRequestBefore();

    public abstract void onSuccess(Response response, T t);

    /**
     * A response that is not a success, or whose body could not be parsed.
     */
    public abstract void onError(Response response, int errorCode, Exception e);

    /**
     * The request could not be carried out (network or I/O failure).
     */
    public abstract void onFailure(Request request, Exception e);
}
