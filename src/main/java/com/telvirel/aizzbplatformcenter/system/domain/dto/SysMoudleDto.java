/*
 * Lombok @Data generates accessors, equals, hashCode and toString from the fields only.
 * getSysMoudleDto is a hand-written extra getter, so serializers would treat it as a property
 * unless told to skip it.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import lombok.Data;

/**
 * A module with the roles that can be assigned in it (SysMoudleMapper.getUserMoudleRole).
 */
@Data
public class SysMoudleDto {

    private String id;

    private String code;

    private String fullName;

    private String groupId;

    private Integer sort;

    /** 密级 level; NULL in the database reads as 0 */
    private int moudleLevel;

    /** "1" when the edited user has the module */
    private String checked;

    /** names of the checked menu roles, comma separated */
    private String checkMenuRoles;

    /** names of the checked data roles, comma separated */
    private String checkDataRoles;

    /**
     * There is no initializer, so these lists are null until they are set.
     */
    private List<SysUserRoleDto> userRoleList;

    private List<SysUserRoleDto> menuRoleList;

    private List<SysUserRoleDto> dataRoleList;

    /**
     * The dto itself, for use as a map value function (Collectors.toMap(getId, getSysMoudleDto)).
     * Not serialized, as it would recurse.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public SysMoudleDto getSysMoudleDto() {
        // Both annotations are needed because fastjson and Jackson each find properties through
        // public getters on their own; removing either one lets that library follow this
        // self-reference.
        return this;
    }
}
