package com.telvirel.aizzbplatformcenter.system.domain.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 系统备份联
 */
@Data
@ToString
@Accessors(chain = true)
@EqualsAndHashCode
public class SysBackupPojo {
    /**
     * 备份唯一标识
     */
    private String backupId;

    /**
     * 涉及子系统类型
     */
    private String involvedSys;

    /**
     * 操作时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date operaTime;

    /**
     * 操作用户唯一标识
     */
    private String operaUser;

    /**
     * 操作IP地址
     */
    private String operaIp;

    /**
     * 操作MAC地址
     */
    private String operaMac;

    /**
     * 存储路径
     */
    private String filePath;

    /**
     * 备注
     */
    private String remark;

    /**
     * 备份类型
     */
    private String backupType;
}
