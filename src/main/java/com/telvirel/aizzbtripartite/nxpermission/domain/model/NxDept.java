/*
 * Department entity mapped to the zzb_sys_nx_dept table, with no as the primary key; Lombok
 * generates the accessors, both constructors and chainable setters that return the instance.
 */
package com.telvirel.aizzbtripartite.nxpermission.domain.model;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * @Description 部门
 **/
@Data
@Accessors(chain = true)
@Table(name = "zzb_sys_nx_dept")
@NoArgsConstructor
@AllArgsConstructor
public class NxDept {
    @Id
    private String no;
    private Integer status;
    @Column(name = "rms_id")
    private String rmsId;
    private String type;
    private String name;
    /**
     * NxDeptConverter copies this field into the DTO's pid, and name into b0101.
     */
    @Column(name = "parent_no")
    private String parentNo;
    @Column(name = "dept_level")
    private String deptLevel;
    @Column(name = "show_order")
    private String showOrder;
    private String functionary;
    private String contact;
    private String telephoneNumber;
}
