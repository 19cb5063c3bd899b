/*
 * Carries a replacement ordering, given as an old and a new order-by string, for one moudleId.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 数据权限排序
 */
@Data
@EqualsAndHashCode
public class SysDataResourceOrderDto {
    private String type;//0java字段名1sql字段名
    private String newOrderBy;
    private String oldOrderBy;
    private String moudleId;

}
