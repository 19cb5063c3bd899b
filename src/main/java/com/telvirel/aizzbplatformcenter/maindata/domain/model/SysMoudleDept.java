/*
 * Persistence bean of zzb_sys_moudle_dept linking one business-system unit to one platform unit by
 * id, with both names stored alongside. @Accessors(chain = true) makes the Lombok setters return
 * this, so a row can be built as new SysMoudleDept().setMoudleId(a).setPlatformDeptId(b).
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 业务系统单位与平台单位的映射关系
 */
@Data
@Accessors(chain = true)
@Table(name = "zzb_sys_moudle_dept")
public class SysMoudleDept {

    @Id
    private String id;

    /**
     * 业务系统标识（配置 deptMapping 中的 key）
     */
    @Column(name = "moudle_id")
    private String moudleId;

    /**
     * 业务系统名称
     */
    @Column(name = "moudle_name")
    private String moudleName;

    /**
     * 业务系统单位 id（zzb_data_pm_b01）
     */
    @Column(name = "bus_moudle_dept_id")
    private String busMoudleDeptId;

    /**
     * 业务系统单位名称
     */
    @Column(name = "bus_moudle_dept_name")
    private String busMoudleDeptName;

    /**
     * 平台单位 id（zzb_sys_b01_sv）
     */
    @Column(name = "platform_dept_id")
    private String platformDeptId;

    @Column(name = "del_flag")
    private String delFlag;

    @Column(name = "create_by")
    private String createBy;

    @Column(name = "create_time")
    private Date createTime;
}
