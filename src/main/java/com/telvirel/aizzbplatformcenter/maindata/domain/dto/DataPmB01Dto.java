/*
 * Carries one organisation unit record as plain fields: its own id, a parent id, a level code, a
 * sort number, a set of unit attributes, a system flag and a remark. Each field has a getter and a
 * setter that store and return the value as given, with no checks. Equality, hashing and the text
 * form read all 18 fields through the getters, in declaration order. A field added to the class
 * must also be added to all three to take part in them.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.dto;

/**
 * Has no explicit constructor, so the implicit no-argument one leaves every field null, including
 * sort.
 */
public class DataPmB01Dto {
    /**
     * 主键id
     */
    private String id;

    /**
     * 父级唯一标识
     */
    private String pid;

    /**
     * 组织机构层级编码。0 00 00
     */
    private String orderBy;

    /**
     * 排序
     */
    private Integer sort;

    /**
     * 单位名称
     */
    private String b0101;

    /**
     * 曾用名
     */
    private String b0104;

    /**
     * 简称
     */
    private String b0107;

    /**
     * 领导管理关系
     */
    private String b0114;

    /**
     * 单位住所
     */
    private String b0194;

    /**
     * 适应代码
     */
    private String b0117;

    /**
     * 法定代表人
     */
    private String b0124;

    /**
     * 单位管理关系（统计关系）
     */
    private String b0127;

    /**
     * 单位成立时间
     */
    private String b0131;

    /**
     * 单位类别（待定） 0196 需要字典表
     */
    private String unitCategory;

    /**
     * 单位性质
     */
    private String unitProp;

    /**
     * 系统标识
     */
    private String systemFlag;

    /**
     * 统一社会信用代码
     */
    private String b0157b;

    /**
     * 备注
     */
    private String remark;


    /**
     * Getters are what equals, hashCode and toString call, so a subclass that overrides one
     * changes those results too.
     */
    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Returned exactly as stored; nothing here parses or checks the level layout described on the
     * field.
     */
    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Boxed Integer, so callers that unbox it for arithmetic or comparison must handle null, which
     * is the value until setSort is called.
     */
    public Integer getSort() {
        return sort;
    }

    public String getB0101() {
        return b0101;
    }

    public String getB0104() {
        return b0104;
    }

    public String getB0107() {
        return b0107;
    }

    public String getB0114() {
        return b0114;
    }

    public String getB0194() {
        return b0194;
    }

    public String getB0117() {
        return b0117;
    }

    public String getB0124() {
        return b0124;
    }

    public String getB0127() {
        return b0127;
    }

    public String getB0131() {
        return b0131;
    }

    public String getUnitCategory() {
        return unitCategory;
    }

    public String getUnitProp() {
        return unitProp;
    }

    public String getSystemFlag() {
        return systemFlag;
    }

    public String getB0157b() {
        return b0157b;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Setters replace the field outright and accept null, and none of them touch any other field.
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Nothing here checks pid against id or against any existing record.
     */
    public void setPid(final String pid) {
        this.pid = pid;
    }

    /**
     * No format is checked, so any string, empty or null, is kept.
     */
    public void setOrderBy(final String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Null is allowed and stays distinct from zero: in hashCode a null sort adds 43 while Integer
     * 0 adds 0, and equals treats them as different.
     */
    public void setSort(final Integer sort) {
        this.sort = sort;
    }

    public void setB0101(final String b0101) {
        this.b0101 = b0101;
    }

    public void setB0104(final String b0104) {
        this.b0104 = b0104;
    }

    public void setB0107(final String b0107) {
        this.b0107 = b0107;
    }

    public void setB0114(final String b0114) {
        this.b0114 = b0114;
    }

    public void setB0194(final String b0194) {
        this.b0194 = b0194;
    }

    public void setB0117(final String b0117) {
        this.b0117 = b0117;
    }

    public void setB0124(final String b0124) {
        this.b0124 = b0124;
    }

    public void setB0127(final String b0127) {
        this.b0127 = b0127;
    }

    public void setB0131(final String b0131) {
        this.b0131 = b0131;
    }

    public void setUnitCategory(final String unitCategory) {
        this.unitCategory = unitCategory;
    }

    public void setUnitProp(final String unitProp) {
        this.unitProp = unitProp;
    }

    public void setSystemFlag(final String systemFlag) {
        this.systemFlag = systemFlag;
    }

    public void setB0157b(final String b0157b) {
        this.b0157b = b0157b;
    }

    /**
     * Last field in declaration order, and so the last one compared in equals and folded into
     * hashCode.
     */
    public void setRemark(final String remark) {
        this.remark = remark;
    }

    /**
     * Compares the 18 fields in declaration order and returns false at the first mismatch; a pair
     * matches when both are null or when the first value's equals accepts the second.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // instanceof also rejects null, so equals(null) returns false without a separate check.
        if (!(o instanceof DataPmB01Dto)) return false;
        final DataPmB01Dto other = (DataPmB01Dto) o;
        // Asking the other object's canEqual, not this one's, lets a subclass that narrows
        // canEqual keep the answer symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Two null ids count as equal, so two freshly constructed objects with no fields set
        // compare equal.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$pid = this.getPid();
        final Object other$pid = other.getPid();
        if (this$pid == null ? other$pid != null : !this$pid.equals(other$pid)) return false;
        final Object this$orderBy = this.getOrderBy();
        final Object other$orderBy = other.getOrderBy();
        if (this$orderBy == null ? other$orderBy != null : !this$orderBy.equals(other$orderBy)) return false;
        final Object this$sort = this.getSort();
        final Object other$sort = other.getSort();
        // Integer.equals compares values, so separately boxed sort numbers, such as two distinct
        // Integer 1000 objects, still match.
        if (this$sort == null ? other$sort != null : !this$sort.equals(other$sort)) return false;
        final Object this$b0101 = this.getB0101();
        final Object other$b0101 = other.getB0101();
        if (this$b0101 == null ? other$b0101 != null : !this$b0101.equals(other$b0101)) return false;
        final Object this$b0104 = this.getB0104();
        final Object other$b0104 = other.getB0104();
        if (this$b0104 == null ? other$b0104 != null : !this$b0104.equals(other$b0104)) return false;
        final Object this$b0107 = this.getB0107();
        final Object other$b0107 = other.getB0107();
        if (this$b0107 == null ? other$b0107 != null : !this$b0107.equals(other$b0107)) return false;
        final Object this$b0114 = this.getB0114();
        final Object other$b0114 = other.getB0114();
        if (this$b0114 == null ? other$b0114 != null : !this$b0114.equals(other$b0114)) return false;
        final Object this$b0194 = this.getB0194();
        final Object other$b0194 = other.getB0194();
        if (this$b0194 == null ? other$b0194 != null : !this$b0194.equals(other$b0194)) return false;
        final Object this$b0117 = this.getB0117();
        final Object other$b0117 = other.getB0117();
        if (this$b0117 == null ? other$b0117 != null : !this$b0117.equals(other$b0117)) return false;
        final Object this$b0124 = this.getB0124();
        final Object other$b0124 = other.getB0124();
        if (this$b0124 == null ? other$b0124 != null : !this$b0124.equals(other$b0124)) return false;
        final Object this$b0127 = this.getB0127();
        final Object other$b0127 = other.getB0127();
        if (this$b0127 == null ? other$b0127 != null : !this$b0127.equals(other$b0127)) return false;
        final Object this$b0131 = this.getB0131();
        final Object other$b0131 = other.getB0131();
        if (this$b0131 == null ? other$b0131 != null : !this$b0131.equals(other$b0131)) return false;
        final Object this$unitCategory = this.getUnitCategory();
        final Object other$unitCategory = other.getUnitCategory();
        if (this$unitCategory == null ? other$unitCategory != null : !this$unitCategory.equals(other$unitCategory))
            return false;
        final Object this$unitProp = this.getUnitProp();
        final Object other$unitProp = other.getUnitProp();
        if (this$unitProp == null ? other$unitProp != null : !this$unitProp.equals(other$unitProp)) return false;
        final Object this$systemFlag = this.getSystemFlag();
        final Object other$systemFlag = other.getSystemFlag();
        if (this$systemFlag == null ? other$systemFlag != null : !this$systemFlag.equals(other$systemFlag))
            return false;
        final Object this$b0157b = this.getB0157b();
        final Object other$b0157b = other.getB0157b();
        if (this$b0157b == null ? other$b0157b != null : !this$b0157b.equals(other$b0157b)) return false;
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        // Reaching here means all 18 pairs matched.
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        return true;
    }

    /**
     * Any DataPmB01Dto or subclass passes unless that subclass overrides this method.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DataPmB01Dto;
    }

    /**
     * Starts at 1 and, for each field in turn, multiplies by 59 and adds the field's hash, or 43
     * for null, letting int overflow wrap. With id and pid both null, the value after two steps is
     * (1*59+43)*59+43 = 6061. Because each step multiplies the previous total, swapping the values
     * of two fields usually changes the hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // The same null marker 43 is used for every field, so a null id and a null remark
        // contribute alike; only their position in the chain tells them apart.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $pid = this.getPid();
        result = result * PRIME + ($pid == null ? 43 : $pid.hashCode());
        final Object $orderBy = this.getOrderBy();
        result = result * PRIME + ($orderBy == null ? 43 : $orderBy.hashCode());
        final Object $sort = this.getSort();
        result = result * PRIME + ($sort == null ? 43 : $sort.hashCode());
        final Object $b0101 = this.getB0101();
        result = result * PRIME + ($b0101 == null ? 43 : $b0101.hashCode());
        final Object $b0104 = this.getB0104();
        result = result * PRIME + ($b0104 == null ? 43 : $b0104.hashCode());
        final Object $b0107 = this.getB0107();
        result = result * PRIME + ($b0107 == null ? 43 : $b0107.hashCode());
        final Object $b0114 = this.getB0114();
        result = result * PRIME + ($b0114 == null ? 43 : $b0114.hashCode());
        final Object $b0194 = this.getB0194();
        result = result * PRIME + ($b0194 == null ? 43 : $b0194.hashCode());
        final Object $b0117 = this.getB0117();
        result = result * PRIME + ($b0117 == null ? 43 : $b0117.hashCode());
        final Object $b0124 = this.getB0124();
        result = result * PRIME + ($b0124 == null ? 43 : $b0124.hashCode());
        final Object $b0127 = this.getB0127();
        result = result * PRIME + ($b0127 == null ? 43 : $b0127.hashCode());
        final Object $b0131 = this.getB0131();
        result = result * PRIME + ($b0131 == null ? 43 : $b0131.hashCode());
        final Object $unitCategory = this.getUnitCategory();
        result = result * PRIME + ($unitCategory == null ? 43 : $unitCategory.hashCode());
        final Object $unitProp = this.getUnitProp();
        result = result * PRIME + ($unitProp == null ? 43 : $unitProp.hashCode());
        final Object $systemFlag = this.getSystemFlag();
        result = result * PRIME + ($systemFlag == null ? 43 : $systemFlag.hashCode());
        final Object $b0157b = this.getB0157b();
        result = result * PRIME + ($b0157b == null ? 43 : $b0157b.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        return result;
    }

    /**
     * Concatenates every field as name=value inside DataPmB01Dto(...); null fields print as the
     * text null, and the remark is included in full.
     */
    @Override
    public String toString() {
        return "DataPmB01Dto(id=" + this.getId() + ", pid=" + this.getPid() + ", orderBy=" + this.getOrderBy() + ", sort=" + this.getSort() + ", b0101=" + this.getB0101() + ", b0104=" + this.getB0104() + ", b0107=" + this.getB0107() + ", b0114=" + this.getB0114() + ", b0194=" + this.getB0194() + ", b0117=" + this.getB0117() + ", b0124=" + this.getB0124() + ", b0127=" + this.getB0127() + ", b0131=" + this.getB0131() + ", unitCategory=" + this.getUnitCategory() + ", unitProp=" + this.getUnitProp() + ", systemFlag=" + this.getSystemFlag() + ", b0157b=" + this.getB0157b() + ", remark=" + this.getRemark() + ")";
    }
}
