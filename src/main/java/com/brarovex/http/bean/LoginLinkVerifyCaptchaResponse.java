/*
 * Gson maps the reply to a link-login captcha check onto this bean: a require_affirm flag and a
 * nested user record with nickname, avatar URI and student name. Lombok @Data adds setters,
 * equals, hashCode and toString, and skips any getter already written by hand.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LoginLinkVerifyCaptchaResponse extends BaseData {


    public boolean isRequireAffirm() {
        return requireAffirm;
    }

    /**
     * Primitive boolean, so a reply without require_affirm reads as false rather than null.
     */
    @SerializedName("require_affirm")
    private boolean requireAffirm;

    @SerializedName("user")
    private UserDTO user;

    public UserDTO getUser() {
        return user;
    }

    @Data
    public static class UserDTO {
        @SerializedName("nickname")
        private String nickname;

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUri() {
            return avatarUri;
        }

        public String getStudentName() {
            return studentName;
        }

        @SerializedName("avatar_uri")
        private String avatarUri;
        @SerializedName("student_name")
        private String studentName;
    }
}
