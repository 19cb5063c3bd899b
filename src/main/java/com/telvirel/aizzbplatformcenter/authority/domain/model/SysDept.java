/*
 * Maps only the id and the name column B0101 of zzb_data_pm_b01; the table's other columns are not
 * read through this bean.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.model;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 单位（zzb 单位树），与 DataPmB01 同表；只映射翻译用到的列。
 */
@Data
@Table(name = "zzb_data_pm_b01")
public class SysDept {

    @Id
    private String id;

    /**
     * 单位名称
     */
    @Column(name = "B0101")
    private String b0101;
}
