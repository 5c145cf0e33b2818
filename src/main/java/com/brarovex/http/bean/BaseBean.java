/*
 * The envelope Gson fills from each answer: an error code, a success flag and a typed payload.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class BaseBean<T> {

    @SerializedName("errcode")
    private int errcode;
    @SerializedName("ret")
    private boolean ret;
    @SerializedName("data")
    private T data;
}
