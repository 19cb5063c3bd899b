/*
 * Row of a user id and the show name exactly as stored; the result decryptor skips this type.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.dto;

import lombok.Data;

/**
 * 需修复显示名称的用户（id 与存储原样的 showname）
 */
@Data
public class FixSysUserDto {

    private String id;

    private String showname;
}
