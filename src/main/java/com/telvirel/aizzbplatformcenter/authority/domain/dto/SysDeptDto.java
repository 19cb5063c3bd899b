/*
 * Holds one department record as plain fields, including tree data such as a parent id and child
 * count, with Lombok @Data generating the accessors.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.dto;

import lombok.Data;

@Data
public class SysDeptDto {

  private String id;

  private String pid;

  private String orderBy;

  /**
     * 排序字段
     */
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
	 * 子节点数
	 */
  private Integer childrenCount;

  /**
   * 是否有子节点
	 */
  private Boolean childFlag;
}
