/*
 * Gson model of one lesson's answer, with nested types for the chapter, the learning progress and
 * an attachment tree. It extends BaseData, so a failure text can travel with it. Lombok's @Data
 * writes the accessors, equals and hashCode at every level, and each @SerializedName ties a field
 * to its snake_case JSON key.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * The lesson detail, with its chapter, the user's learning data and the attachment (clock-in
 * poster, class crowd, note files).
 */
@Data
public class GetCourseLessonByUidResponse extends BaseData {

    @SerializedName("name")
    private String name;
    @SerializedName("desc")
    private String desc;
    @SerializedName("thumb_uri")
    private String thumbUri;
    @SerializedName("chapter")
    private ChapterDTO chapter;
    @SerializedName("learning_data")
    private LearningDataDTO learningData;
    @SerializedName("attachment")
    private AttachmentDTO attachment;

    @Data
    public static class ChapterDTO {
        @SerializedName("name")
        private String name;
    }

    @Data
    public static class LearningDataDTO {
        /**
         * These are boxed types, so a key missing from the JSON leaves null here rather than 0 or
         * false; check for null before unboxing.
         */
        @SerializedName("learned_step")
        private Integer learnedStep;
        @SerializedName("learned_duration")
        private Integer learnedDuration;
        @SerializedName("has_feedback")
        private Boolean hasFeedback;
    }

    @Data
    public static class AttachmentDTO {
        @SerializedName("clockin")
        private ClockinDTO clockin;
        @SerializedName("marketing")
        private MarketingDTO marketing;
        /**
         * Each entry pairs a display name with the URI of the file.
         */
        @SerializedName("files")
        private List<FilesDTO> files;

        /**
         * The poster image, plus the places on it for the user's avatar and the learned time.
         */
        @Data
        public static class ClockinDTO {
            @SerializedName("image_uri")
            private String imageUri;
            @SerializedName("coordinates")
            private CoordinatesDTO coordinates;

            @Data
            public static class CoordinatesDTO {
                @SerializedName("user_avatar")
                private UserAvatarDTO userAvatar;
                @SerializedName("learning_duration")
                private LearningDurationDTO learningDuration;

                /**
                 * x and y give the box's position and w and h its size; as primitives they read 0
                 * when their key is missing.
                 */
                @Data
                public static class UserAvatarDTO {
                    @SerializedName("x")
                    private int x;
                    @SerializedName("y")
                    private int y;
                    @SerializedName("w")
                    private int w;
                    @SerializedName("h")
                    private int h;
                }

                /**
                 * Where and how the learned minutes are written on the poster.
                 */
                @Data
                public static class LearningDurationDTO {
                    @SerializedName("x")
                    private int x;
                    @SerializedName("y")
                    private int y;
                    @SerializedName("fsize")
                    private int fsize;
                    /**
                     * Colour and alignment arrive as raw strings; nothing in this class parses
                     * them.
                     */
                    @SerializedName("fcolor")
                    private String fcolor;
                    @SerializedName("align")
                    private String align;
                }
            }
        }

        @Data
        public static class MarketingDTO {
            @SerializedName("crowd")
            private CrowdDTO crowd;

            @Data
            public static class CrowdDTO {
                /**
                 * The count is sent apart from items, so it need not equal the list's size.
                 */
                @SerializedName("total_count")
                private Integer totalCount;
                @SerializedName("items")
                private List<ItemsDTO> items;

                @Data
                public static class ItemsDTO {
                    /**
                     * Each crowd entry carries only an avatar URI.
                     */
                    @SerializedName("avatar_uri")
                    private String avatarUri;
                }
            }
        }

        @Data
        public static class FilesDTO {
            @SerializedName("name")
            private String name;
            @SerializedName("file_uri")
            private String fileUri;
        }
    }
}
