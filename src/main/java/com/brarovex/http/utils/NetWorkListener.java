package com.brarovex.http.utils;

public interface NetWorkListener<T> {

    void onSucc(T t);

    /**
     * A handled answer with ret false, or null when there was no answer to give.
     */
    void onFail(T t);

    void onNetError(Throwable e);
}
