/*
 * Gson-mapped lesson list reply holding a total count and lesson items, where each item can pass
 * between Android components as a Parcel. Lombok generates the accessors. Each item's chapter,
 * teacher and learning-progress objects go through the parcel as Java-serialized values, so those
 * classes must stay Serializable. ItemsDTO's parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.brarovex.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class GetCourseLessonListResponse extends BaseData {

    //响应成功的字段

    @SerializedName("total_count") private Integer totalCount;
    @SerializedName("items") private List<ItemsDTO> items;

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setItems(List<ItemsDTO> items) {
        this.items = items;
    }

    @NoArgsConstructor
    @Data
    public static class ItemsDTO implements Parcelable {

        @SerializedName("uid") private String uid;
        @SerializedName("chapter") private ChapterDTO chapter;
        @SerializedName("type") private String type;
        @SerializedName("name") private String name;
        @SerializedName("desc") private String desc;
        @SerializedName("teacher") private TeacherDTO teacher;
        @SerializedName("thumb_uri") private String thumbUri;
        @SerializedName("learning_data") private LearningDataDTO learningData;
        @SerializedName("is_online") private Boolean isOnline;
        @SerializedName("create_time") private Integer createTime;

        /**
         * Has no SerializedName key, defaults to locked and is carried through the parcel as its
         * final byte.
         */
        private boolean isUnlock = false;

        @NoArgsConstructor
        @Data
        public static class ChapterDTO implements Serializable {

            @SerializedName("uid") private String uid;
            @SerializedName("name") private String name;
        }

        @NoArgsConstructor
        @Data
        public static class TeacherDTO implements Serializable {

            @SerializedName("uid") private String uid;
            @SerializedName("name") private String name;
            @SerializedName("avatar_uri") private String avatarUri;
        }

        @NoArgsConstructor
        @Data
        public static class LearningDataDTO implements Serializable {

            @SerializedName("is_member") private Boolean isMember;
            @SerializedName("learned_duration") private Integer learnedDuration;
            @SerializedName("learned_step") private Integer learnedStep;
            @SerializedName("has_feedback") private Boolean hasFeedback;
            @SerializedName("has_clockin") private Boolean hasClockin;
        }

        /**
         * Rebuilds an item by reading each value in the same order writeToParcel wrote it;
         * reordering either side shifts every later read and corrupts the item.
         */
        protected ItemsDTO(Parcel in) {
            uid = in.readString();
            chapter = (ChapterDTO) in.readSerializable();
            type = in.readString();
            name = in.readString();
            desc = in.readString();
            teacher = (TeacherDTO) in.readSerializable();
            thumbUri = in.readString();
            learningData = (LearningDataDTO) in.readSerializable();
            // Tri-state byte where 0 means null, 1 true and 2 false, so a missing value survives
            // the round trip.
            byte tmpIsOnline = in.readByte();
            isOnline = tmpIsOnline == 0 ? null : tmpIsOnline == 1;
            // A leading 0 byte marks a null createTime, because readInt alone cannot express
            // absence; an int follows only when that byte is nonzero.
            if (in.readByte() == 0) {
                createTime = null;
            } else {
                createTime = in.readInt();
            }
            isUnlock = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeSerializable(chapter);
            dest.writeString(type);
            dest.writeString(name);
            dest.writeString(desc);
            dest.writeSerializable(teacher);
            dest.writeString(thumbUri);
            dest.writeSerializable(learningData);
            // Example: isOnline false writes 2, which the reader maps to false rather than null
            // because 2 is neither 0 nor 1.
            dest.writeByte((byte) (isOnline == null ? 0 : isOnline ? 1 : 2));
            if (createTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(createTime);
            }
            // Written last, so the parcel constructor must also read it last.
            dest.writeByte((byte) (isUnlock ? 1 : 0));
        }

        /**
         * Only strings, serialized objects and plain numbers are written, with no file
         * descriptors, so the contents flag is 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Factory Android calls to rebuild single items and item arrays from a Parcel.
         */
        public static final Creator<ItemsDTO> CREATOR = new Creator<ItemsDTO>() {
            @Override
            public ItemsDTO createFromParcel(Parcel in) {
                return new ItemsDTO(in);
            }

            @Override
            public ItemsDTO[] newArray(int size) {
                return new ItemsDTO[size];
            }
        };
    }
}
