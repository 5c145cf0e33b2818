/*
 * Gson-mapped lesson media list reply whose items each describe one media entry with its video
 * address, duration, size, thumbnail and creation time. Lombok generates the accessors.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class GetCourseLessonMediaListResponse extends BaseData {

    //响应成功的字段

    @SerializedName("items") private List<ItemsDTO> items;

    public void setItems(List<ItemsDTO> items) {
        this.items = items;
    }

    @NoArgsConstructor
    @Data
    public static class ItemsDTO {

        /**
         * Boxed fields stay null when the JSON omits a key, whereas primitive fields would
         * silently default to 0 or false.
         */
        @SerializedName("uid") private String uid;
        @SerializedName("type") private String type;
        @SerializedName("video_uri") private String videoUri;
        @SerializedName("video_duration") private Integer videoDuration;
        @SerializedName("video_size") private Integer videoSize;
        @SerializedName("thumb_uri") private String thumbUri;
        @SerializedName("create_time") private Integer createTime;
    }
}
