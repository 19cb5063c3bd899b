/*
 * Carries one migration record that pairs a user id with the department id the user leaves and the
 * one the user moves to, and gives it value semantics: two records are equal, and hash alike, when
 * all three ids match, nulls included. Lombok supplies the no-argument and all-argument
 * constructors, while accessors, equality, hashing and the text form are spelled out in the class.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.dto;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * 12380部门和用户迁移数据
 */
@AllArgsConstructor
@NoArgsConstructor
public class SysUserDept12380Dto {

    /**
     *人员id
     */
    private String userId;
    /**
     *旧部门id
     */
    private String oldDeptId;
    /**
     *新部门id
     */
    private String newDeptId;

    public String getUserId() {
        return userId;
    }

    public String getOldDeptId() {
        return oldDeptId;
    }

    public String getNewDeptId() {
        return newDeptId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOldDeptId(String oldDeptId) {
        this.oldDeptId = oldDeptId;
    }

    public void setNewDeptId(String newDeptId) {
        this.newDeptId = newDeptId;
    }

    /**
     * Compares the fields in declaration order, with null matching only null, and returns false at
     * the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SysUserDept12380Dto)) return false;
        final SysUserDept12380Dto other = (SysUserDept12380Dto) o;
        // Asking the other object's canEqual keeps equality symmetric should a subclass narrow
        // canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$oldDeptId = this.getOldDeptId();
        final Object other$oldDeptId = other.getOldDeptId();
        if (this$oldDeptId == null ? other$oldDeptId != null : !this$oldDeptId.equals(other$oldDeptId)) return false;
        final Object this$newDeptId = this.getNewDeptId();
        final Object other$newDeptId = other.getNewDeptId();
        if (this$newDeptId == null ? other$newDeptId != null : !this$newDeptId.equals(other$newDeptId)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SysUserDept12380Dto;
    }

    /**
     * Folds the three fields as result*59 plus each field's hash, or 43 for null; with all three
     * null that gives 1*59+43=102, then 102*59+43=6061, then 6061*59+43=357642.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $oldDeptId = this.getOldDeptId();
        result = result * PRIME + ($oldDeptId == null ? 43 : $oldDeptId.hashCode());
        final Object $newDeptId = this.getNewDeptId();
        result = result * PRIME + ($newDeptId == null ? 43 : $newDeptId.hashCode());
        return result;
    }

    /**
     * Null ids print as the text null.
     */
    @Override
    public String toString() {
        return "SysUserDept12380Dto(userId=" + this.getUserId() + ", oldDeptId=" + this.getOldDeptId() + ", newDeptId=" + this.getNewDeptId() + ")";
    }
}
