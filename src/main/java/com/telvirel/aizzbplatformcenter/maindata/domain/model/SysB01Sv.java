/*
 * Maps one row of zzb_sys_b01_sv to a bean that is read and written through SysB01SvMapper and
 * returned by SysMoudleDeptMapper's revert query. It carries the same B-coded department fields as
 * DataPmB01, plus a department type, a level type, a mapped department and a department number.
 * @Column gives explicit names to only some fields, and the rest fall to the mapping framework's
 * default naming. String setters trim and keep null, except setDeptNo, which stores its value
 * unchanged.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.model;

import com.telvirel.aizzbplatformcenter.config.annotation.Translate;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "zzb_sys_b01_sv")
public class SysB01Sv {
    // 主键字段
    @Id
    private String id;

    private String pid;

    /**
     * The column here is order_by in snake_case, whereas DataPmB01 maps its orderBy field to a
     * column named orderBy.
     */
    @Column(name = "order_by")
    private String orderBy;

    private Integer sort;

    @Column(name = "dept_type")
    private String deptType;

    private String b0101;

    private String b0104;

    private String b0107;

    private String b0114;

    @Translate(source = "code" ,codeType = "B0194")
    private String b0194;

    @Translate(source = "code" ,codeType = "ZB01")
    private String b0117;

    @Translate(source = "code" ,codeType = "ZB87")
    private String b0124;

    @Column(name = "B0127")
    @Translate(source = "code" ,codeType = "ZB03")
    private String b0127;

    @Column(name = "B0131")
    @Translate(source = "code" ,codeType = "ZB04")
    private String b0131;

    @Column(name = "unit_category")
    @Translate(source = "code" ,codeType = "DWLBZNZG")
    private String unitCategory;

    @Column(name = "unit_prop")
    @Translate(source = "code" ,codeType = "DWXZZNZG")
    private String unitProp;

    @Column(name = "system_flag")
    @Translate(source = "code" ,codeType = "SSXTZNZG")
    private String systemFlag;

    @Column(name = "B0157B")
    @Translate(source = "code" ,codeType = "GKGLZNZG")
    private String b0157b;

    private String remark;

    /**
     * createBy and updateBy are tagged with source user, as in DataPmB01, but this entity has no
     * createDate or updateDate fields.
     */
    @Column(name = "create_by")
    @Translate(source = "user" ,codeType = "user")
    private String createBy;

    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_by")
    @Translate(source = "user" ,codeType = "user")
    private String updateBy;

    @Column(name = "update_time")
    private Date updateTime;

    /**
     * delFlag is trimmed on set, so a padded flag value equals the unpadded one afterwards.
     */
    @Column(name = "del_flag")
    private String delFlag;

    private String b0111;

    private String b0121;

    private String b0101en;

    private String b0104en;

    private String b0404;

    private String b0401;

    /**
     * innerOrderBy maps to inner_order_by, whereas the equivalent field in DataPmB01 maps to
     * innerOrderBy, so copying between the two must go by field, not by column name.
     */
    @Column(name = "inner_order_by")
    private Integer innerOrderBy;

    /**
     * remarks is a separate field from remark, and each is trimmed on its own.
     */
    private String remarks;

    @Column(name = "update_flag")
    private Integer updateFlag;

    @Column(name = "map_zzb_dept")
    @Translate(source = "dept")
    private String mapZzbDept;

    @Column(name = "dept_level_type")
    private String deptLevelType;

    private String b0121a;

    /**
     * deptNo maps to dept_no. SysB01SvMapper.selectIdAndB0101ByDeptNo takes a String parameter
     * under the same name, deptNo.
     */
    @Column(name = "dept_no")
	private String deptNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Trims the primary key so that padded ids match stored ones. An id of only spaces becomes
        // an empty string, not null.
        this.id = id == null ? null : id.trim();
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid == null ? null : pid.trim();
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy == null ? null : orderBy.trim();
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        // Integer and Date setters store the given value without trimming or defaulting, so null
        // stays null.
        this.sort = sort;
    }

    public String getDeptType() {
        return deptType;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType == null ? null : deptType.trim();
    }

    public String getB0101() {
        return b0101;
    }

    public void setB0101(String b0101) {
        this.b0101 = b0101 == null ? null : b0101.trim();
    }

    public String getB0104() {
        return b0104;
    }

    public void setB0104(String b0104) {
        this.b0104 = b0104 == null ? null : b0104.trim();
    }

    public String getB0107() {
        return b0107;
    }

    public void setB0107(String b0107) {
        this.b0107 = b0107 == null ? null : b0107.trim();
    }

    public String getB0114() {
        return b0114;
    }

    public void setB0114(String b0114) {
        this.b0114 = b0114 == null ? null : b0114.trim();
    }

    public String getB0194() {
        return b0194;
    }

    public void setB0194(String b0194) {
        this.b0194 = b0194 == null ? null : b0194.trim();
    }

    public String getB0117() {
        return b0117;
    }

    public void setB0117(String b0117) {
        this.b0117 = b0117 == null ? null : b0117.trim();
    }

    public String getB0124() {
        return b0124;
    }

    public void setB0124(String b0124) {
        this.b0124 = b0124 == null ? null : b0124.trim();
    }

    public String getB0127() {
        return b0127;
    }

    public void setB0127(String b0127) {
        this.b0127 = b0127 == null ? null : b0127.trim();
    }

    public String getB0131() {
        return b0131;
    }

    public void setB0131(String b0131) {
        this.b0131 = b0131 == null ? null : b0131.trim();
    }

    public String getUnitCategory() {
        return unitCategory;
    }

    public void setUnitCategory(String unitCategory) {
        this.unitCategory = unitCategory == null ? null : unitCategory.trim();
    }

    public String getUnitProp() {
        return unitProp;
    }

    public void setUnitProp(String unitProp) {
        this.unitProp = unitProp == null ? null : unitProp.trim();
    }

    public String getSystemFlag() {
        return systemFlag;
    }

    public void setSystemFlag(String systemFlag) {
        this.systemFlag = systemFlag == null ? null : systemFlag.trim();
    }

    public String getB0157b() {
        return b0157b;
    }

    public void setB0157b(String b0157b) {
        this.b0157b = b0157b == null ? null : b0157b.trim();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy == null ? null : createBy.trim();
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Stores the Date reference as passed, so mutating the caller's Date object later also changes
     * this field.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy == null ? null : updateBy.trim();
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag == null ? null : delFlag.trim();
    }

    public String getB0111() {
        return b0111;
    }

    public void setB0111(String b0111) {
        this.b0111 = b0111 == null ? null : b0111.trim();
    }

    public String getB0121() {
        return b0121;
    }

    public void setB0121(String b0121) {
        this.b0121 = b0121 == null ? null : b0121.trim();
    }

    public String getB0101en() {
        return b0101en;
    }

    public void setB0101en(String b0101en) {
        this.b0101en = b0101en == null ? null : b0101en.trim();
    }

    public String getB0104en() {
        return b0104en;
    }

    public void setB0104en(String b0104en) {
        this.b0104en = b0104en == null ? null : b0104en.trim();
    }

    public String getB0404() {
        return b0404;
    }

    public void setB0404(String b0404) {
        this.b0404 = b0404 == null ? null : b0404.trim();
    }

    public String getB0401() {
        return b0401;
    }

    public void setB0401(String b0401) {
        this.b0401 = b0401 == null ? null : b0401.trim();
    }

    public Integer getInnerOrderBy() {
        return innerOrderBy;
    }

    public void setInnerOrderBy(Integer innerOrderBy) {
        this.innerOrderBy = innerOrderBy;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks == null ? null : remarks.trim();
    }

    public Integer getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(Integer updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getMapZzbDept() {
        return mapZzbDept;
    }

    public void setMapZzbDept(String mapZzbDept) {
        // Trims the mapped department value in the same way as the coded fields.
        this.mapZzbDept = mapZzbDept == null ? null : mapZzbDept.trim();
    }

    public String getDeptLevelType() {
        return deptLevelType;
    }

    public void setDeptLevelType(String deptLevelType) {
        this.deptLevelType = deptLevelType == null ? null : deptLevelType.trim();
    }

    public String getB0121a() {
        return b0121a;
    }

    public void setB0121a(String b0121a) {
        // Trims like setB0121, so b0121a and b0121 share the same null and whitespace rules.
        this.b0121a = b0121a == null ? null : b0121a.trim();
    }

    /**
     * Returns deptNo exactly as stored, including any surrounding spaces that the setter kept.
     */
    public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		// Unlike every other String setter in this class, this one stores deptNo without trimming,
		// so " A01 " stays " A01 " and null stays null.
		this.deptNo = deptNo;
	}
	
}
