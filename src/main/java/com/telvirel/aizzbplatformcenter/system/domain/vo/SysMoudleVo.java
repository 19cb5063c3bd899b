/*
 * Carries a module's fields from a request. code and fullName are checked in the Default group,
 * while every other field, including the Integer level and sort, may be null.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 系统（模块） request (list filter and save); copied onto SysMoudle (a null id inserts).
 */
@Data
public class SysMoudleVo {

    private String id;

    /**
     * Both this constraint and the one on fullName declare no groups, so one validation without
     * groups checks both of them.
     */
    @NotBlank(message = "模块编码不能为空")
    private String code;

    @NotBlank(message = "模块名称不能为空")
    private String fullName;

    private String shortName;

    private String groupId;

    private String moduleType;

    private String locationType;

    private Integer moudleLevel;

    private String url;

    private String icon;

    private String description;

    private Integer sort;

    private String isDisable;
}
