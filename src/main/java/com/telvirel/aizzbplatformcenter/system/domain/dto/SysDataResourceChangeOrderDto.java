/*
 * Plain Lombok data holder that pairs a resource id with its new sort number and orderBy text.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;

/**
 * New position of one data resource (SysDataResourceMapper.updateOrderByBatch).
 */
@Data
public class SysDataResourceChangeOrderDto {

    private String id;

    private Integer sort;

    private String orderBy;
}
