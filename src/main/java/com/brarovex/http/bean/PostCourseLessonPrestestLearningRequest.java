/*
 * Gson request body for one answer, with snake_case keys. pretest and postquiz share PretestDTO,
 * and Gson by default leaves a null field out of the JSON.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * One answer of a pre-test or post-quiz; only one of pretest and postquiz is set.
 */
@Data
public class PostCourseLessonPrestestLearningRequest {

    @SerializedName("pretest")
    private PretestDTO pretest;
    @SerializedName("postquiz")
    private PretestDTO postquiz;
    /**
     * Primitive fields are always written, as 0 when unset, unlike the object fields above.
     */
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("elapsed_time")
    private int elapsedTime;
    @SerializedName("answer")
    private AnswerDTO answer;

    @Data
    public static class PretestDTO {
        @SerializedName("type")
        private String type;
        @SerializedName("uid")
        private String uid;
    }

    @Data
    public static class AnswerDTO {
        @SerializedName("selected_option")
        private SelectedOptionDTO selectedOption;

        @Data
        public static class SelectedOptionDTO {
            @SerializedName("content")
            private String content;
            /**
             * The chosen option is sent both as its text and as its index.
             */
            @SerializedName("index")
            private int index;
        }
    }
}
