/*
 * Gson-mapped shape of a lesson pretest list reply: a list of items, each with one question whose
 * options carry the server's text and correctness flag, plus fields that have no JSON name.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * describe: --预习数据
 */
@Data
public class GetCourseLessonPretestListResponse extends BaseData {

    /**
     * Gson leaves this null, not empty, when the reply has no items key, so check it before
     * iterating.
     */
    @SerializedName("items")
    private List<ItemsDTO> items;

    @NoArgsConstructor
    @Data
    public static class ItemsDTO implements Serializable {

        @SerializedName("uid")
        private String uid;
        @SerializedName("type")
        private String type;
        @SerializedName("question")
        private QuestionDTO question;
        @SerializedName("solution")
        private String solution;
        /**
         * Boxed, so a missing create_time stays null rather than becoming 0.
         */
        @SerializedName("create_time")
        private Integer createTime;

        @NoArgsConstructor
        @Data
        public static class QuestionDTO implements Serializable {

            @SerializedName("stem")
            private String stem;
            @SerializedName("options")
            private List<OptionsDTO> options;

            @NoArgsConstructor
            @Data
            public static class OptionsDTO implements Serializable {

                @SerializedName("content")
                private String content;
                /**
                 * Because this is a boxed Boolean, Lombok generates getIsCorrect(), which returns
                 * null when the key is absent.
                 */
                @SerializedName("is_correct")
                private Boolean isCorrect;
                // Local UI state, not part of the server response
                private boolean isChecked;
                private String letter;
                private int position;
            }
        }
    }
}
