/*
 * Carries one config item's fields from a request. Which fields must be present depends on the
 * validation group the caller names: configKey is required for both insert and update, id only for
 * update. The other fields are free, and sort, being an Integer, may arrive as null.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.UpdateGroup;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 配置项 request; copied onto SysConfig and used as the filter map of SysConfigMapper.getList.
 */
@Data
public class SysConfigVo {

    /**
     * This is required only when validation runs with UpdateGroup, so an insert may leave id
     * blank. A check that names no group does not look at it.
     */
    @NotBlank(message = "配置ID不能为空", groups = UpdateGroup.class)
    private String id;

    /**
     * configKey is checked under InsertGroup and UpdateGroup but not under the Default group. A
     * plain check that names no group skips it.
     */
    @NotBlank(message = "参数键名不能为空", groups = {InsertGroup.class, UpdateGroup.class})
    private String configKey;

    private String configValue;

    private String configName;

    private String configTypeId;

    private String showFlag;

    private String delFlag;

    private Integer sort;

    private String remark;
}
