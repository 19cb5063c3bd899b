package com.telvirel.aizzbplatformcenter.maindata.domain.dto;

import lombok.Data;

/**
 * 可做单位映射的业务系统，取自配置 deptMapping（JSON 数组）
 */
@Data
public class DeptMappingMoudleDto {

    /**
     * 业务系统标识
     */
    private String key;

    /**
     * 业务系统名称
     */
    private String name;

    /**
     * 排序
     */
    private int sort;
}
