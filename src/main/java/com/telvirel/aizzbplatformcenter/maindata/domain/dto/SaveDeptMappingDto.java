/*
 * Carries the input for binding one or more business-system units, given as one comma-separated id
 * string, to a single platform unit within a business system. Three of the four fields carry Bean
 * Validation @NotNull checks whose messages name the missing value. Equals, hashCode and toString
 * work field by field over all four fields.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.dto;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

public class SaveDeptMappingDto implements Serializable {

    private static final long serialVersionUID = 6355944549569564261L;

    /**
     * 业务系统id
     */
    @NotNull(message = "业务系统id不能为空")
    private String moudleId;

    /**
     * 业务系统名称
     */
    private String moudleName;

    /**
     * 业务系统单位id字符串拼接，英文逗号隔开
     */
    @NotNull(message = "业务系统单位id不能为空")
    private String deptIds;

    /**
     * 平台单位id
     */
    @NotNull(message = "平台单位id不能为空")
    private String platDeptId;

    public String getMoudleId() {
        return moudleId;
    }

    public String getMoudleName() {
        return moudleName;
    }

    /**
     * Returns the raw joined string; nothing here splits it, trims it or removes duplicate ids.
     */
    public String getDeptIds() {
        return deptIds;
    }

    public String getPlatDeptId() {
        return platDeptId;
    }

    public void setMoudleId(final String moudleId) {
        this.moudleId = moudleId;
    }

    public void setMoudleName(final String moudleName) {
        this.moudleName = moudleName;
    }

    public void setDeptIds(final String deptIds) {
        this.deptIds = deptIds;
    }

    public void setPlatDeptId(final String platDeptId) {
        this.platDeptId = platDeptId;
    }

    /**
     * Two instances are equal when all four fields match, nulls matching nulls, checked in
     * declaration order.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SaveDeptMappingDto)) return false;
        final SaveDeptMappingDto other = (SaveDeptMappingDto) o;
        if (!other.canEqual(this)) return false;
        final Object this$moudleId = this.getMoudleId();
        final Object other$moudleId = other.getMoudleId();
        if (this$moudleId == null ? other$moudleId != null : !this$moudleId.equals(other$moudleId)) return false;
        final Object this$moudleName = this.getMoudleName();
        final Object other$moudleName = other.getMoudleName();
        if (this$moudleName == null ? other$moudleName != null : !this$moudleName.equals(other$moudleName))
            return false;
        final Object this$deptIds = this.getDeptIds();
        final Object other$deptIds = other.getDeptIds();
        if (this$deptIds == null ? other$deptIds != null : !this$deptIds.equals(other$deptIds)) return false;
        final Object this$platDeptId = this.getPlatDeptId();
        final Object other$platDeptId = other.getPlatDeptId();
        if (this$platDeptId == null ? other$platDeptId != null : !this$platDeptId.equals(other$platDeptId))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SaveDeptMappingDto;
    }

    /**
     * Uses the same 59 multiplier and 43 null marker for each field; with all four fields null the
     * result is (((1*59+43)*59+43)*59+43)*59+43 = 21100921.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $moudleId = this.getMoudleId();
        result = result * PRIME + ($moudleId == null ? 43 : $moudleId.hashCode());
        final Object $moudleName = this.getMoudleName();
        result = result * PRIME + ($moudleName == null ? 43 : $moudleName.hashCode());
        final Object $deptIds = this.getDeptIds();
        result = result * PRIME + ($deptIds == null ? 43 : $deptIds.hashCode());
        final Object $platDeptId = this.getPlatDeptId();
        result = result * PRIME + ($platDeptId == null ? 43 : $platDeptId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SaveDeptMappingDto(moudleId=" + this.getMoudleId() + ", moudleName=" + this.getMoudleName() + ", deptIds=" + this.getDeptIds() + ", platDeptId=" + this.getPlatDeptId() + ")";
    }



}
