/*
 * Extends the cadre-system person DTO with the id and name of the department the person is mapped
 * to, exposed through plain getters and setters. Equality, hashing and the text form are built
 * only from these two added fields, read through their getters. Two instances that differ only in
 * inherited fields therefore compare equal and hash alike.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.dto;

import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonPersonWithCadresystemDto;

import java.io.Serializable;

public class CommonPersonWithBussizeSystemmDto extends CommonPersonWithCadresystemDto implements Serializable {

    private static final long serialVersionUID = 6261189439905027504L;

    /**
     * 人员所在部门Id
     */
    private String mappingDeptId;

    /**
     * 人员所在部门名称
     */
    private String mappingDeptName;

    public String getMappingDeptId() {
        return mappingDeptId;
    }

    public String getMappingDeptName() {
        return mappingDeptName;
    }

    public void setMappingDeptId(final String mappingDeptId) {
        this.mappingDeptId = mappingDeptId;
    }

    public void setMappingDeptName(final String mappingDeptName) {
        this.mappingDeptName = mappingDeptName;
    }

    /**
     * Returns false at the first field whose values differ; two nulls count as equal, null and
     * non-null do not.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CommonPersonWithBussizeSystemmDto)) return false;
        final CommonPersonWithBussizeSystemmDto other = (CommonPersonWithBussizeSystemmDto) o;
        if (!other.canEqual(this)) return false;
        final Object this$mappingDeptId = this.getMappingDeptId();
        final Object other$mappingDeptId = other.getMappingDeptId();
        if (this$mappingDeptId == null ? other$mappingDeptId != null : !this$mappingDeptId.equals(other$mappingDeptId))
            return false;
        final Object this$mappingDeptName = this.getMappingDeptName();
        final Object other$mappingDeptName = other.getMappingDeptName();
        if (this$mappingDeptName == null ? other$mappingDeptName != null : !this$mappingDeptName.equals(other$mappingDeptName))
            return false;
        return true;
    }

    /**
     * Lets a subclass that overrides this refuse equality with a plain instance, so that equals
     * gives the same answer in both directions.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CommonPersonWithBussizeSystemmDto;
    }

    /**
     * Folds the two fields in by multiplying the running value by 59 and adding the field hash, or
     * 43 for null; with both null: (1*59+43)*59+43 = 6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $mappingDeptId = this.getMappingDeptId();
        result = result * PRIME + ($mappingDeptId == null ? 43 : $mappingDeptId.hashCode());
        final Object $mappingDeptName = this.getMappingDeptName();
        result = result * PRIME + ($mappingDeptName == null ? 43 : $mappingDeptName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "CommonPersonWithBussizeSystemmDto(mappingDeptId=" + this.getMappingDeptId() + ", mappingDeptName=" + this.getMappingDeptName() + ")";
    }
}
