/*
 * Lombok supplies a builder and both constructors, so instances come either from
 * DeptConfig.builder().name(..).require(..).key(..).build() or from JSON parsing through the
 * no-arg constructor and setters.
 */
package com.telvirel.aizzbplatformcenter.system.domain.bo;

import com.alibaba.fastjson.JSON;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One unit type of the deptType setting. toString is JSON, so the list's toString stored as the
 * deptType config value is a JSON array the UI can read.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeptConfig {

    /**
     * 单位类型名称
     */
    private String name;

    /**
     * whether a unit of this type is required
     */
    private boolean require;

    /**
     * 单位类型 key: zzb, rim, spv
     */
    private String key;

    @Override
    public String toString() {
        // A null name or key is left out of the output, because fastjson skips null values by
        // default.
        return JSON.toJSONString(this);
    }
}
