/*
 * Maps one row of zzb_data_pm_b01 to a plain Java bean that is read and written through
 * SysPmB01Mapper. javax.persistence annotations fix the table, the id key and the explicit column
 * names, while @Translate tags the code and user fields with the code type to look them up under.
 * Every String setter trims its value and keeps null as null, while the Integer and Date setters
 * store exactly what they receive.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.model;

import com.telvirel.aizzbplatformcenter.config.annotation.Translate;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "zzb_data_pm_b01")
public class DataPmB01 {

	// 主键字段
    @Id
    private String id;

    private String pid;

    /**
     * The column is named orderBy exactly as written, whereas SysB01Sv maps its orderBy field to a
     * column named order_by, so the two entities do not share column names here.
     */
    @Column(name = "orderBy")
    private String orderBy;

    /**
     * sort is an Integer, so an unset value stays null rather than 0.
     */
    private Integer sort;

    @Column(name = "B0101")
    private String b0101;

    @Column(name = "B0104")
    private String b0104;

    @Column(name = "B0107")
    private String b0107;

    @Column(name = "B0114")
    private String b0114;

    @Column(name = "B0194")
    @Translate(source = "code" ,codeType = "B0194")
    private String b0194;

    @Column(name = "B0117")
    @Translate(source = "code" ,codeType = "ZB01")
    private String b0117;

    @Column(name = "B0124")
    @Translate(source = "code" ,codeType = "ZB87")
    private String b0124;

    @Column(name = "B0127")
    @Translate(source = "code" ,codeType = "ZB03")
    private String b0127;

    @Column(name = "B0131")
    @Translate(source = "code" ,codeType = "ZB04")
    private String b0131;

    /**
     * unitCategory, unitProp and systemFlag map to snake_case columns, while the B-prefixed fields
     * map to upper-case column names.
     */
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
     * createBy and updateBy use source user with code type user, so they are tagged as user
     * references rather than as code-table values.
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
     * delFlag is a String column, so any comparison against it must use a string value.
     */
    @Column(name = "del_flag")
    private String delFlag;

    @Column(name = "B0111")
    private String b0111;

    @Column(name = "B0121")
    private String b0121;

    /**
     * b0101en and b0104en map to B0101EN and B0104EN, which are separate columns from B0101 and
     * B0104.
     */
    @Column(name = "B0101EN")
    private String b0101en;

    @Column(name = "B0104EN")
    private String b0104en;

    @Column(name = "B0404")
    private String b0404;

    @Column(name = "B0401")
    private String b0401;

    /**
     * The Java name innerorderby is all lower case but maps to the column innerOrderBy, whereas
     * the matching field in SysB01Sv maps to inner_order_by.
     */
    @Column(name = "innerOrderBy")
    private Integer innerorderby;

    private String remarks;

    /**
     * updateFlag, createDate and updateDate are separate columns from createBy/createTime and
     * updateBy/updateTime, so writing one pair does not fill the other.
     */
    @Column(name = "update_flag")
    private Integer updateFlag;

    @Column(name = "create_date")
    private Date createDate;

    @Column(name = "update_date")
    private Date updateDate;

    @Column(name = "B0121A")
    private String b0121a;

    /**
     * Getters return the stored value directly and apply no translation.
     */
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

    /**
     * Integer setters such as this one neither trim nor supply a default, so null is stored as
     * given.
     */
    public void setSort(Integer sort) {
        this.sort = sort;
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
     * Stores the Date reference as passed, so later changes to the caller's Date object show
     * through this field.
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

    /**
     * delFlag is trimmed like the other strings, so " 1 " is stored as "1".
     */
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

    public Integer getInnerorderby() {
        return innerorderby;
    }

    public void setInnerorderby(Integer innerorderby) {
        this.innerorderby = innerorderby;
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

    /**
     * updateFlag is stored as given, and no range is checked here.
     */
    public void setUpdateFlag(Integer updateFlag) {
        this.updateFlag = updateFlag;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getB0121a() {
        return b0121a;
    }

    public void setB0121a(String b0121a) {
        // The setter trims in the same way as setB0121, so b0121a and b0121 follow the same null
        // and whitespace rules.
        this.b0121a = b0121a == null ? null : b0121a.trim();
    }
}
