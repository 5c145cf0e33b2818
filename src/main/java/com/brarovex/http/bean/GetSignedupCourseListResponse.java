/*
 * Models the JSON response that lists the courses a user has signed up for, read with Gson: a
 * total count plus a list of items. Each item nests lesson counts, learning progress and a member
 * record, which in turn carries registration with its order, the assigned class and a post-sales
 * contact. Lombok's @Data generates the accessors, equals, hashCode and toString for every level,
 * and each nested class implements Serializable so the whole tree can go through Java
 * serialization.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GetSignedupCourseListResponse implements Serializable {

    /**
     * Boxed types here and below leave null when the JSON key is missing, so an absent value can
     * be told apart from zero or false.
     */
    @SerializedName("total_count")
    private Integer totalCount;
    @SerializedName("items")
    private List<ItemsDTO> items;

    @Data
    public static class ItemsDTO implements Serializable {

        @SerializedName("uid")
        private String uid;
        @SerializedName("name")
        private String name;
        @SerializedName("desc")
        private String desc;
        @SerializedName("thumb_uri")
        private String thumbUri;
        @SerializedName("lesson")
        private LessonDTO lesson;
        @SerializedName("learning_data")
        private LearningDataDTO learningData;
        /**
         * For a Boolean wrapper, Lombok names the getter getIsOnline(), while the primitive
         * isChecked gets isChecked() and setChecked().
         */
        @SerializedName("is_online")
        private Boolean isOnline;
        @SerializedName("create_time")
        private Integer createTime;
        @SerializedName("grades")
        private List<String> grades;
        @SerializedName("subjects")
        private List<String> subjects;
        @SerializedName("tags")
        private List<String> tags;
        // Local selection state, not part of the server response
        private boolean isChecked;

        /**
         * Wraps lesson data so further lesson fields can map here without changing ItemsDTO.
         */
        @Data
        public static class LessonDTO implements Serializable {

            @SerializedName("online_count")
            private Integer onlineCount;
        }

        @Data
        public static class LearningDataDTO implements Serializable {

            /**
             * Learning data may be null, so readers should check it before reaching the member or
             * progress counters.
             */
            @SerializedName("member")
            private MemberDTO member;
            @SerializedName("progress_day")
            private Integer progressDay;
            @SerializedName("progress_week")
            private Integer progressWeek;
            @SerializedName("lesson_learned_count")
            private Integer lessonLearnedCount;

            @Data
            public static class MemberDTO implements Serializable {

                @SerializedName("uid")
                private String uid;
                @SerializedName("register")
                private RegisterDTO register;
                /**
                 * "class" is a Java keyword, so the field is named classX and the annotation maps
                 * it back to the JSON key.
                 */
                @SerializedName("class")
                private ClassDTO classX;
                @SerializedName("postsaler")
                private PostsalerDTO postsaler;
                @SerializedName("create_time")
                private Integer createTime;

                @Data
                public static class RegisterDTO implements Serializable {

                    @SerializedName("type")
                    private String type;
                    @SerializedName("identifier")
                    private String identifier;
                    @SerializedName("order")
                    private OrderDTO order;

                    @Data
                    public static class OrderDTO implements Serializable {

                        @SerializedName("uid")
                        private String uid;
                        @SerializedName("has_express")
                        private Boolean hasExpress;
                    }
                }

                @Data
                public static class ClassDTO implements Serializable {

                    @SerializedName("uid")
                    private String uid;
                    @SerializedName("name")
                    private String name;
                    /**
                     * Primitive long, so a missing begin_time reads as 0, whereas endTime, an
                     * Integer, reads as null.
                     */
                    @SerializedName("begin_time")
                    private long beginTime;
                    @SerializedName("end_time")
                    private Integer endTime;
                }

                /**
                 * Contact details of the member's post-sales staff, as sent by the server.
                 */
                @Data
                public static class PostsalerDTO implements Serializable {

                    @SerializedName("uid")
                    private String uid;
                    @SerializedName("display_name")
                    private String displayName;
                    @SerializedName("avatar_uri")
                    private String avatarUri;
                    @SerializedName("wechat_biz")
                    private Boolean wechatBiz;
                    @SerializedName("wechat_number")
                    private String wechatNumber;
                    @SerializedName("wechat_qrcode_uri")
                    private String wechatQrcodeUri;
                    @SerializedName("create_time")
                    private Integer createTime;
                }
            }
        }
    }
}
