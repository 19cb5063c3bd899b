package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 系统备份联
 */
@Data
@ToString
@EqualsAndHashCode
@Table(name = "zzb_sys_backup")
public class SysBackup {
    /**
     * 备份唯一标识
     */
    @Id
    @Column(name = "backup_id")
    private String backupId;

    /**
     * 涉及子系统类型
     */
    @Column(name = "involved_sys")
    private String involvedSys;

    /**
     * 操作时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "opera_time")
    private Date operaTime;

    /**
     * 操作用户唯一标识
     */
    @Column(name = "opera_user")
    private String operaUser;

    /**
     * 操作IP地址
     */
    @Column(name = "opera_ip")
    private String operaIp;

    /**
     * 操作MAC地址
     */
    @Column(name = "opera_mac")
    private String operaMac;

    /**
     * 存储路径
     */
    @Column(name = "file_path")
    private String filePath;

    /**
     * 备注
     */
    private String remark;

    /**
     * 备份类型
     */
    @Column(name = "backup_type")
    private String backupType;

    /**
     * 关联子系统名称
     */
    @Transient
    private String involvedSysName;
}
