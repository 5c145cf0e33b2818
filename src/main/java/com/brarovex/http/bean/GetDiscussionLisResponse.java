/*
 * Holds the parsed reply of a discussion-list request as plain data for Gson, where each
 * SerializedName ties a field to its snake_case JSON key and Lombok's Data supplies getters,
 * setters, equals, hashCode and toString. The top level carries a total count and a list of
 * discussion entries. Each entry nests the course, chapter and lesson it belongs to, its author,
 * and a reply block with its own list of replies.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 讨论列表
 */
@Data
public class GetDiscussionLisResponse extends BaseData {

    /**
     * This is a boxed Integer, so a response without total_count leaves it null rather than zero,
     * and callers should check it before unboxing.
     */
    @SerializedName("total_count")
    private Integer totalCount;
    @SerializedName("items")
    private List<ItemsDTO> items;

    @Data
    public static class ItemsDTO implements Serializable {

        @SerializedName("uid")
        private String uid;
        @SerializedName("course")
        private CourseDTO course;
        @SerializedName("chapter")
        private ChapterDTO chapter;
        @SerializedName("lesson")
        private LessonDTO lesson;
        @SerializedName("content")
        private String content;
        @SerializedName("user")
        private UserDTO user;
        @SerializedName("reply")
        private ReplyDTO reply;
        @SerializedName("create_time")
        private Long createTime;

        @Data
        public static class CourseDTO implements Serializable {

            @SerializedName("uid")
            private String uid;
            @SerializedName("name")
            private String name;
        }

        @Data
        public static class ChapterDTO implements Serializable {

            @SerializedName("uid")
            private String uid;
            @SerializedName("name")
            private String name;
        }

        @Data
        public static class LessonDTO implements Serializable {

            @SerializedName("uid")
            private String uid;
            @SerializedName("name")
            private String name;
        }

        @Data
        public static class UserDTO implements Serializable {

            @SerializedName("uid")
            private String uid;
            @SerializedName("nickname")
            private String nickname;
            @SerializedName("avatar_uri")
            private String avatarUri;
        }

        @Data
        public static class ReplyDTO implements Serializable {

            /**
             * Gson builds this object through its no-arg constructor and sets only the keys
             * present in the JSON, so an absent approved_count keeps this at 0 instead of null.
             */
            @SerializedName("approved_count")
            private Integer approvedCount = 0;
            @SerializedName("items")
            private List<Items> items;

            @Data
            public static class Items implements Serializable {

                @SerializedName("uid")
                private String uid;
                @SerializedName("content")
                private String content;
                /**
                 * This resolves to the nested UserDTO below, not ItemsDTO.UserDTO, because the
                 * innermost declaration shadows the outer one, so a reply's user carries no
                 * avatar_uri.
                 */
                @SerializedName("user")
                private UserDTO user;

                @Data
                public static class UserDTO implements Serializable {

                    @SerializedName("uid")
                    private String uid;
                    @SerializedName("nickname")
                    private String nickname;
                }
            }
        }
    }
}
