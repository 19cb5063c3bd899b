/*
 * Holds one row of the data-exchange department list that the treeSelect endpoint returns, as
 * eleven String fields with plain getters and setters. Equality, hashing and the text form are
 * spelled out in the class and cover every field, so two rows match only when all eleven values
 * match, nulls included. Every field is mutable and feeds hashCode, so a row's hash changes
 * whenever a setter runs.
 */
package com.telvirel.aizzbplatformcenter.buttjoint.domain.vo;

public class ButtjointVO {
    /**
     * All fields are Strings with no defaults, so a fresh instance has every field null.
     */
    private String id;
    private String pid;
    private String b0101;
    /**
     * orderBy is a String, so if it is compared as text, "10" sorts before "9".
     */
    private String orderBy;
    /**
     * childFlag is a String rather than a boolean, so its values are whatever the producer writes.
     */
    private String childFlag;
    private String b0194;
    /**
     * b0194TextName is set separately from b0194, and nothing in this class keeps the two
     * consistent.
     */
    private String b0194TextName;
    private String b0114;
    private String b0104;
    private String deptLevelType;
    /**
     * In the same way, deptLevelTypeName is independent of deptLevelType and may be null while
     * deptLevelType is set.
     */
    private String deptLevelTypeName;

    /**
     * Getters return the stored reference directly.
     */
    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getB0101() {
        return b0101;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getChildFlag() {
        return childFlag;
    }

    public String getB0194() {
        return b0194;
    }

    public String getB0194TextName() {
        return b0194TextName;
    }

    public String getB0114() {
        return b0114;
    }

    public String getB0104() {
        return b0104;
    }

    public String getDeptLevelType() {
        return deptLevelType;
    }

    public String getDeptLevelTypeName() {
        return deptLevelTypeName;
    }

    /**
     * Setters accept any value, including null, with no validation.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setB0101(String b0101) {
        this.b0101 = b0101;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setChildFlag(String childFlag) {
        this.childFlag = childFlag;
    }

    public void setB0194(String b0194) {
        this.b0194 = b0194;
    }

    public void setB0194TextName(String b0194TextName) {
        this.b0194TextName = b0194TextName;
    }

    public void setB0114(String b0114) {
        this.b0114 = b0114;
    }

    public void setB0104(String b0104) {
        this.b0104 = b0104;
    }

    public void setDeptLevelType(String deptLevelType) {
        this.deptLevelType = deptLevelType;
    }

    public void setDeptLevelTypeName(String deptLevelTypeName) {
        this.deptLevelTypeName = deptLevelTypeName;
    }

    /**
     * Compares the eleven fields in declaration order, with null matching only null, and returns
     * false at the first mismatch; for example, two rows that differ only in deptLevelTypeName
     * pass ten checks and fail on the last.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference returns true before any field is read.
        if (o == this) return true;
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof ButtjointVO)) return false;
        final ButtjointVO other = (ButtjointVO) o;
        // Calling canEqual on the other object keeps equality symmetric should a subclass narrow
        // canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$pid = this.getPid();
        final Object other$pid = other.getPid();
        if (this$pid == null ? other$pid != null : !this$pid.equals(other$pid)) return false;
        final Object this$b0101 = this.getB0101();
        final Object other$b0101 = other.getB0101();
        if (this$b0101 == null ? other$b0101 != null : !this$b0101.equals(other$b0101)) return false;
        final Object this$orderBy = this.getOrderBy();
        final Object other$orderBy = other.getOrderBy();
        if (this$orderBy == null ? other$orderBy != null : !this$orderBy.equals(other$orderBy)) return false;
        final Object this$childFlag = this.getChildFlag();
        final Object other$childFlag = other.getChildFlag();
        if (this$childFlag == null ? other$childFlag != null : !this$childFlag.equals(other$childFlag)) return false;
        final Object this$b0194 = this.getB0194();
        final Object other$b0194 = other.getB0194();
        if (this$b0194 == null ? other$b0194 != null : !this$b0194.equals(other$b0194)) return false;
        final Object this$b0194TextName = this.getB0194TextName();
        final Object other$b0194TextName = other.getB0194TextName();
        if (this$b0194TextName == null ? other$b0194TextName != null : !this$b0194TextName.equals(other$b0194TextName))
            return false;
        final Object this$b0114 = this.getB0114();
        final Object other$b0114 = other.getB0114();
        if (this$b0114 == null ? other$b0114 != null : !this$b0114.equals(other$b0114)) return false;
        final Object this$b0104 = this.getB0104();
        final Object other$b0104 = other.getB0104();
        if (this$b0104 == null ? other$b0104 != null : !this$b0104.equals(other$b0104)) return false;
        final Object this$deptLevelType = this.getDeptLevelType();
        final Object other$deptLevelType = other.getDeptLevelType();
        if (this$deptLevelType == null ? other$deptLevelType != null : !this$deptLevelType.equals(other$deptLevelType))
            return false;
        final Object this$deptLevelTypeName = this.getDeptLevelTypeName();
        final Object other$deptLevelTypeName = other.getDeptLevelTypeName();
        if (this$deptLevelTypeName == null ? other$deptLevelTypeName != null : !this$deptLevelTypeName.equals(other$deptLevelTypeName))
            return false;
        return true;
    }

    /**
     * Returns true for ButtjointVO and for any subclass instance.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ButtjointVO;
    }

    /**
     * Starts at 1 and for each field multiplies by 59 and adds the field's hash, or 43 for null;
     * with id and pid null that gives 1*59+43=102, then 102*59+43=6061. Across eleven fields the
     * product passes the int range and wraps, which does not harm hashing. Keep rows out of
     * hash-based sets and map keys while their fields may still change, or lookups will miss them.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $pid = this.getPid();
        result = result * PRIME + ($pid == null ? 43 : $pid.hashCode());
        final Object $b0101 = this.getB0101();
        result = result * PRIME + ($b0101 == null ? 43 : $b0101.hashCode());
        final Object $orderBy = this.getOrderBy();
        result = result * PRIME + ($orderBy == null ? 43 : $orderBy.hashCode());
        final Object $childFlag = this.getChildFlag();
        result = result * PRIME + ($childFlag == null ? 43 : $childFlag.hashCode());
        final Object $b0194 = this.getB0194();
        result = result * PRIME + ($b0194 == null ? 43 : $b0194.hashCode());
        final Object $b0194TextName = this.getB0194TextName();
        result = result * PRIME + ($b0194TextName == null ? 43 : $b0194TextName.hashCode());
        final Object $b0114 = this.getB0114();
        result = result * PRIME + ($b0114 == null ? 43 : $b0114.hashCode());
        final Object $b0104 = this.getB0104();
        result = result * PRIME + ($b0104 == null ? 43 : $b0104.hashCode());
        final Object $deptLevelType = this.getDeptLevelType();
        result = result * PRIME + ($deptLevelType == null ? 43 : $deptLevelType.hashCode());
        final Object $deptLevelTypeName = this.getDeptLevelTypeName();
        result = result * PRIME + ($deptLevelTypeName == null ? 43 : $deptLevelTypeName.hashCode());
        return result;
    }

    /**
     * Lists all eleven fields in declaration order, and null fields print as the text null.
     */
    @Override
    public String toString() {
        return "ButtjointVO(id=" + this.getId() + ", pid=" + this.getPid() + ", b0101=" + this.getB0101() + ", orderBy=" + this.getOrderBy() + ", childFlag=" + this.getChildFlag() + ", b0194=" + this.getB0194() + ", b0194TextName=" + this.getB0194TextName() + ", b0114=" + this.getB0114() + ", b0104=" + this.getB0104() + ", deptLevelType=" + this.getDeptLevelType() + ", deptLevelTypeName=" + this.getDeptLevelTypeName() + ")";
    }
}
