/*
 * Bundles one SysMoudleGroup's inherited fields with its SysMoudle list, so a group and its
 * modules travel as one object.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudleGroup;

import java.util.List;

/**
 * 菜单项分组权限信息Dto
 * 
 */
public class SysMoudleGroupAuthDto extends SysMoudleGroup
{
     /** 菜单列表. */
    private List<SysMoudle> moudleList;

    public List<SysMoudle> getMoudleList()
    {
        return moudleList;
    }

    public void setMoudleList(List<SysMoudle> moudleList)
    {
        // Keeps the given reference as is; null is accepted and returned unchanged.
        this.moudleList = moudleList;
    }
}
