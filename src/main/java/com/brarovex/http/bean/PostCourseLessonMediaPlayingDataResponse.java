/*
 * Gson maps the reply to a posted lesson media playing record onto two counts, elapsed_time and
 * expected_elapsed_time. Lombok @Data adds equals, hashCode and toString around the hand-written
 * accessors.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class PostCourseLessonMediaPlayingDataResponse extends BaseData {

    public void setElapsedTime(Integer elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setExpectedElapsedTime(Integer expectedElapsedTime) {
        this.expectedElapsedTime = expectedElapsedTime;
    }

    public Integer getElapsedTime() {
        return elapsedTime;
    }

    public Integer getExpectedElapsedTime() {
        return expectedElapsedTime;
    }

    /**
     * Both counts are boxed Integers, so either is null when its key is missing. Check for null
     * before comparing them or doing arithmetic on them.
     */
    @SerializedName("elapsed_time")
    private Integer elapsedTime;
    @SerializedName("expected_elapsed_time")
    private Integer expectedElapsedTime;
}
