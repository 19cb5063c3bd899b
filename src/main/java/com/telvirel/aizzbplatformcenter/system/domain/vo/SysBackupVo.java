/*
 * Holds one backup record's fields with Lombok-generated accessors, equals, hashCode and toString,
 * and adds a dateStart and dateEnd pair.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import lombok.Data;

import java.util.Date;

@Data
public class SysBackupVo {
    //备份编号
    private String backupId;
    //涉及系统
    private String involvedSys;
    //操作时间
    private Date operaTime;
    //操作人名字
    private String operaUser;
    //操作Ip
    private String operaIp;
    //操作Mac地址
    private String operaMac;
    /**
     * 文件路径
     */
    private String filePath;
    //备注
    private String remark;
    //备份类型
    private String backupType;
    /**
     * These are plain strings, unlike the Date operaTime, so this class parses or format-checks
     * nothing.
     */
    private String dateStart;
    private String dateEnd;
}
