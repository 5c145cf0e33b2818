/*
 * Holds an order record read from JSON, with Gson's SerializedName mapping each snake_case key
 * onto a camelCase field, and nested types for the shipping details and address. Lombok's Data
 * generates the accessors, equals, hashCode and toString. The fields use boxed types, so a key
 * that is absent from the JSON leaves its field null rather than zero or false.
 */
package com.brarovex.http.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetOrderByUidResponse extends BaseData {

    @SerializedName("uid")
    private String uid;
    @SerializedName("status")
    private String status;
    @SerializedName("subject")
    private String subject;
    @SerializedName("desc")
    private String desc;
    /**
     * The amount fields are Integer, so a JSON number with a fraction or beyond the int range
     * makes Gson fail the whole parse instead of rounding.
     */
    @SerializedName("original_amount")
    private Integer originalAmount;
    @SerializedName("present_amount")
    private Integer presentAmount;
    @SerializedName("carriage_amount")
    private Integer carriageAmount;
    @SerializedName("preferential_grouping_discount")
    private Integer preferentialGroupingDiscount;
    @SerializedName("preferential_coupon_discount")
    private Integer preferentialCouponDiscount;
    @SerializedName("dealed_amount")
    private Integer dealedAmount;
    @SerializedName("refunded_amount")
    private Integer refundedAmount;
    @SerializedName("has_express")
    private Boolean hasExpress;
    @SerializedName("has_groupon")
    private Boolean hasGroupon;
    @SerializedName("has_coupon")
    private Boolean hasCoupon;
    @SerializedName("is_canceled")
    private Boolean isCanceled;
    /**
     * Typed as Object, so Gson keeps whatever JSON type arrives: a number becomes a Double, a
     * string stays a String, and JSON null stays null.
     */
    @SerializedName("cancel_time")
    private Object cancelTime;
    @SerializedName("is_paid")
    private Boolean isPaid;
    @SerializedName("pay_bill_uid")
    private String payBillUid;
    @SerializedName("pay_bill_channel")
    private String payBillChannel;
    /**
     * The pay, expire and create times are Integer as well, so they share the int-range limit of
     * the amounts.
     */
    @SerializedName("pay_time")
    private Integer payTime;
    @SerializedName("is_refunded")
    private Boolean isRefunded;
    @SerializedName("expire_time")
    private Integer expireTime;
    @SerializedName("create_time")
    private Integer createTime;
    /**
     * Null when the JSON has no express object.
     */
    @SerializedName("express")
    private ExpressDTO express;
    @SerializedName("pay_wxmp_qrcode_value")
    private String payWxmpQrcodeValue;

    /**
     * Carries the address, courier name and tracking number, parsed from the nested express
     * object.
     */
    @Data
    public static class ExpressDTO {

        @SerializedName("address")
        private AddressDTO address;
        @SerializedName("express_company")
        private String expressCompany;
        @SerializedName("express_number")
        private String expressNumber;

        /**
         * Each part of the address, including the country code and the mobile number, is kept as
         * its own string, exactly as it arrives.
         */
        @Data
        public static class AddressDTO {

            @SerializedName("consignee")
            private String consignee;
            @SerializedName("mobile_countrycode")
            private String mobileCountrycode;
            @SerializedName("mobile_number")
            private String mobileNumber;
            @SerializedName("region")
            private String region;
            @SerializedName("province")
            private String province;
            @SerializedName("city")
            private String city;
            @SerializedName("district")
            private String district;
            @SerializedName("location")
            private String location;
        }
    }
}
