/*
 * Plain mutable value object carrying one record's fields; Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString used to access them.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.vo;

import lombok.Data;

@Data
public class DataPmB01Vo {
    private String id;
    private String pid;
    private String orderBy;
    private Integer sort;
    private String b0101;
    private String b0104;
    private String b0107;
    private String b0114;
    private String b0194;
    private String b0117;
    private String b0124;
    private String b0127;
    private String b0131;
    private String unitCategory;
    private String unitProp;
    private String systemFlag;
    private String b0157b;
    private String remark;
    private String keyword;
    /**
     * Boxed types here and in sort can stay null when unset.
     */
    private Integer childrenCount;
    private Boolean childFlag;
}
