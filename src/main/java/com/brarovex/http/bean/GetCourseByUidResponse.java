/*
 * Gson maps a course-lookup reply into nested DTOs: signup_data holds a goods entry (uid, name and
 * two link URLs) and sharing data (an image URI plus qrcode x, y, w and h values). Lombok @Data
 * generates accessors, equals, hashCode and toString at each level.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class GetCourseByUidResponse extends BaseData {


    /**
     * Gson leaves this null when the reply has no signup_data key, so callers reaching goods or
     * sharing must null-check each level.
     */
    @SerializedName("signup_data")
    private SignupDataDTO signupData;

    @Data
    public static class SignupDataDTO implements Serializable {
        @SerializedName("goods")
        private GoodsDTO goods;
        @SerializedName("sharing")
        private SharingDTO sharing;

        @Data
        public static class GoodsDTO implements Serializable {
            @SerializedName("uid")
            private String uid;
            @SerializedName("name")
            private String name;
            /**
             * Both links sit under one link_urls object, and either string stays null if its key
             * is missing.
             */
            @SerializedName("link_urls")
            private LinkUrlsDTO linkUrls;

            @Data
            public static class LinkUrlsDTO implements Serializable {
                @SerializedName("basic_link")
                private String basicLink;
                @SerializedName("dedicated_link")
                private String dedicatedLink;
            }
        }

        @Data
        public static class SharingDTO implements Serializable {
            @SerializedName("image_uri")
            private String imageUri;
            @SerializedName("coordinates")
            private CoordinatesDTO coordinates;

            @Data
            public static class CoordinatesDTO implements Serializable {
                @SerializedName("qrcode")
                private QrcodeDTO qrcode;

                @Data
                public static class QrcodeDTO implements Serializable {
                    /**
                     * These are Integer rather than int, so an absent key stays null instead of
                     * defaulting to zero.
                     */
                    @SerializedName("x")
                    private Integer x;
                    @SerializedName("y")
                    private Integer y;
                    @SerializedName("w")
                    private Integer w;
                    @SerializedName("h")
                    private Integer h;
                }
            }
        }
    }
}
