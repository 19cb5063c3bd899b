/*
 * Lombok data holder for one module group; moudleDtoList is null until set, and each element is a
 * SysMoudleDto that carries its own role lists.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import java.util.List;

import lombok.Data;

/**
 * A module group with its modules and their roles (SysMoudleMapper.getUserMoudleRole).
 */
@Data
public class SysMoudleGroupDto {

    private String id;

    private String name;

    private Integer sort;

    private String description;

    private List<SysMoudleDto> moudleDtoList;
}
