/*
 * Gson fills this bean from the reply to a mobile captcha login. It holds the user record, a
 * wxoauth block of app, open and union ids, access and refresh tokens, an expire_in count and a
 * secret. One extra field, overdueTimeStamp, has no JSON name attached, and nothing in this class
 * derives it. Lombok @Data supplies equals, hashCode and toString, but generates no getters or
 * setters, because each field here already has both written by hand.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LoginWithMobileVerifyCaptchaResponse extends BaseData {

    @SerializedName("user")
    private UserDTO user;
    @SerializedName("wxoauth")
    private WxoauthDTO wxoauth;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Boxed Integer, so when expire_in is absent or null this stays null. For example, int n =
     * getExpireIn() would then throw NullPointerException, so check for null before unboxing.
     */
    @SerializedName("expire_in")
    private Integer expireIn;
    @SerializedName("secret")
    private String secret;
    private long overdueTimeStamp;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireIn(Integer expireIn) {
        this.expireIn = expireIn;
    }

    public void setOverdueTimeStamp(long overdueTimeStamp) {
        this.overdueTimeStamp = overdueTimeStamp;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public void setWxoauth(WxoauthDTO wxoauth) {
        this.wxoauth = wxoauth;
    }

    public UserDTO getUser() {
        return user;
    }

    public WxoauthDTO getWxoauth() {
        return wxoauth;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Integer getExpireIn() {
        return expireIn;
    }

    public String getSecret() {
        return secret;
    }

    public long getOverdueTimeStamp() {
        return overdueTimeStamp;
    }

    @Data
    public static class UserDTO {
        @SerializedName("uid")
        private String uid;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar_uri")
        private String avatarUri;
        /**
         * Boxed Booleans, so an absent is_new or is_global_new gives null rather than false.
         * Boolean.TRUE.equals(getIsNew()) tests the flag without unboxing a null.
         */
        @SerializedName("is_new")
        private Boolean isNew;
        @SerializedName("is_global_new")
        private Boolean isGlobalNew;

        public void setAvatarUri(String avatarUri) {
            this.avatarUri = avatarUri;
        }

        public void setIsGlobalNew(Boolean isGlobalNew) {
            this.isGlobalNew = isGlobalNew;
        }

        public void setIsNew(Boolean isNew) {
            this.isNew = isNew;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUri() {
            return avatarUri;
        }

        public Boolean getIsNew() {
            return isNew;
        }

        public Boolean getIsGlobalNew() {
            return isGlobalNew;
        }
    }

    /**
     * Holds the ids from the wxoauth block. Each id is null when its key is missing, and the field
     * holding this object is null when the reply has no wxoauth block at all.
     */
    @Data
    public static class WxoauthDTO {
        @SerializedName("app_id")
        private String appId;
        @SerializedName("open_id")
        private String openId;
        @SerializedName("union_id")
        private String unionId;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public String getAppId() {
            return appId;
        }

        public String getOpenId() {
            return openId;
        }

        public String getUnionId() {
            return unionId;
        }
    }
}
