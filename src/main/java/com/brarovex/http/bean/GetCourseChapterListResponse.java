/*
 * Holds a parsed chapter-list reply. Gson fills the fields from the JSON keys named in each
 * @SerializedName, and Lombok's @Data supplies accessors, equals and hashCode. Each item nests a
 * lesson count and learning data.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GetCourseChapterListResponse extends BaseData {

    @SerializedName("items")
    private List<ItemsBean> items;
    /**
     * Kept apart from items, so nothing here ties it to items.size().
     */
    @SerializedName("total_count")
    private Integer totalCount;

    @Data
    public static class ItemsBean implements Serializable {

        @SerializedName("uid")
        private String uid;
        @SerializedName("name")
        private String name;
        @SerializedName("desc")
        private String desc;
        @SerializedName("arranged_week")
        private Integer arrangedWeek;
        @SerializedName("thumb_uri")
        private String thumbUri;
        @SerializedName("lesson")
        private LessonBean lesson;
        @SerializedName("learning_data")
        private LearningDataBean learningData;
        /**
         * The boxed Boolean stays null when the key is absent. Lombok names its getter
         * getIsOnline.
         */
        @SerializedName("is_online")
        private Boolean isOnline;
        @SerializedName("create_time")
        private Integer createTime;
        private boolean isChecked;

        @Data
        public static class LessonBean implements Serializable {

            @SerializedName("online_count")
            private Integer onlineCount;
        }

        @Data
        public static class LearningDataBean implements Serializable {

            @SerializedName("is_member")
            private Boolean isMember;
            @SerializedName("lesson_learned_count")
            private Integer lessonLearnedCount;
        }
    }
}
