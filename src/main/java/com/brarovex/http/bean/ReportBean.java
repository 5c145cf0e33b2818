/*
 * A title paired with a checked flag; Lombok writes its accessors.
 */
package com.brarovex.http.bean;

import lombok.Data;

@Data
public class ReportBean {

    private String title;
    private boolean checked;
}
