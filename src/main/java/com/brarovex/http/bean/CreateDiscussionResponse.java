/*
 * Gson fills this from a create-discussion reply, and the nested "discussion" object supplies the
 * new discussion's uid.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 创建讨论响应
 *
 */
@Data
public class CreateDiscussionResponse extends BaseData {

    @SerializedName("discussion")
    private DiscussionBean discussionBean;

    @Data
    public static class DiscussionBean {

        @SerializedName("uid")
        private String uid;
    }
}
