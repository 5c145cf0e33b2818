package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class BaseData {

    /**
     * The text to show when ret is false.
     */
    @SerializedName("failure")
    private String failure;
}
