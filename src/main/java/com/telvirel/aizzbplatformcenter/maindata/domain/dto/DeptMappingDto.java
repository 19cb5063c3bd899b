/*
 * Extends the cadre-system department DTO with seven fields that describe a business-system unit
 * and its binding to a platform unit, including two primitive flags. Equality, hashing and the
 * text form use only these seven fields, read through their getters; inherited fields play no
 * part.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.dto;

import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonDeptWithCadresystemDto;

import java.io.Serializable;

public class DeptMappingDto extends CommonDeptWithCadresystemDto implements Serializable {

    private static final long serialVersionUID = -7678348778317741496L;

    /**
     * 业务系统单位id
     */
    private String deptId;

    /**
     * 业务系统单位名称
     */
    private String deptName;

    /**
     * 是否已经绑定平台单位
     */
    private boolean mappingFlag;

    /**
     * 单位映射表主键id
     */
    private String deptMappingId;

    /**
     * 业务系统名称
     */
    private String moudleName;

    /**
     * 业务系统id
     */
    private String moudleId;

    /**
     * 此单位是否有子单位
     */
    private boolean childFlag;

    /**
     * equals, hashCode and toString read fields through getters, so overriding a getter in a
     * subclass changes them.
     */
    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    /**
     * Primitive boolean, so it reads false until set and can never be null; the is prefix follows
     * the JavaBean rule for boolean properties.
     */
    public boolean isMappingFlag() {
        return mappingFlag;
    }

    public String getDeptMappingId() {
        return deptMappingId;
    }

    public String getMoudleName() {
        return moudleName;
    }

    public String getMoudleId() {
        return moudleId;
    }

    public boolean isChildFlag() {
        return childFlag;
    }

    public void setDeptId(final String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(final String deptName) {
        this.deptName = deptName;
    }

    /**
     * Sets only the flag and leaves deptMappingId as it was.
     */
    public void setMappingFlag(final boolean mappingFlag) {
        this.mappingFlag = mappingFlag;
    }

    public void setDeptMappingId(final String deptMappingId) {
        this.deptMappingId = deptMappingId;
    }

    public void setMoudleName(final String moudleName) {
        this.moudleName = moudleName;
    }

    public void setMoudleId(final String moudleId) {
        this.moudleId = moudleId;
    }

    /**
     * Stored as given; nothing here derives it from other fields.
     */
    public void setChildFlag(final boolean childFlag) {
        this.childFlag = childFlag;
    }

    /**
     * Returns false at the first difference, comparing the two booleans directly with != and the
     * String fields with null-aware equals.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DeptMappingDto)) return false;
        final DeptMappingDto other = (DeptMappingDto) o;
        // Uses the other object's canEqual, so a subclass that narrows it keeps the comparison
        // symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$deptId = this.getDeptId();
        final Object other$deptId = other.getDeptId();
        if (this$deptId == null ? other$deptId != null : !this$deptId.equals(other$deptId)) return false;
        final Object this$deptName = this.getDeptName();
        final Object other$deptName = other.getDeptName();
        if (this$deptName == null ? other$deptName != null : !this$deptName.equals(other$deptName)) return false;
        if (this.isMappingFlag() != other.isMappingFlag()) return false;
        final Object this$deptMappingId = this.getDeptMappingId();
        final Object other$deptMappingId = other.getDeptMappingId();
        if (this$deptMappingId == null ? other$deptMappingId != null : !this$deptMappingId.equals(other$deptMappingId))
            return false;
        final Object this$moudleName = this.getMoudleName();
        final Object other$moudleName = other.getMoudleName();
        if (this$moudleName == null ? other$moudleName != null : !this$moudleName.equals(other$moudleName))
            return false;
        final Object this$moudleId = this.getMoudleId();
        final Object other$moudleId = other.getMoudleId();
        if (this$moudleId == null ? other$moudleId != null : !this$moudleId.equals(other$moudleId)) return false;
        if (this.isChildFlag() != other.isChildFlag()) return false;
        return true;
    }

    /**
     * True for this class and for any subclass that leaves this method as is.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DeptMappingDto;
    }

    /**
     * Multiplies the running value by 59 before each field and adds that field's hash: 43 for a
     * null String, 79 for true and 97 for false. With deptId and deptName null and mappingFlag
     * false, the value after three steps is ((1*59+43)*59+43)*59+97 = 357696. If mappingFlag were
     * true, it would be 357678.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $deptId = this.getDeptId();
        result = result * PRIME + ($deptId == null ? 43 : $deptId.hashCode());
        final Object $deptName = this.getDeptName();
        result = result * PRIME + ($deptName == null ? 43 : $deptName.hashCode());
        result = result * PRIME + (this.isMappingFlag() ? 79 : 97);
        final Object $deptMappingId = this.getDeptMappingId();
        result = result * PRIME + ($deptMappingId == null ? 43 : $deptMappingId.hashCode());
        final Object $moudleName = this.getMoudleName();
        result = result * PRIME + ($moudleName == null ? 43 : $moudleName.hashCode());
        final Object $moudleId = this.getMoudleId();
        result = result * PRIME + ($moudleId == null ? 43 : $moudleId.hashCode());
        result = result * PRIME + (this.isChildFlag() ? 79 : 97);
        return result;
    }

    /**
     * Booleans print as true or false; null Strings print as the text null.
     */
    @Override
    public String toString() {
        return "DeptMappingDto(deptId=" + this.getDeptId() + ", deptName=" + this.getDeptName() + ", mappingFlag=" + this.isMappingFlag() + ", deptMappingId=" + this.getDeptMappingId() + ", moudleName=" + this.getMoudleName() + ", moudleId=" + this.getMoudleId() + ", childFlag=" + this.isChildFlag() + ")";
    }
}
