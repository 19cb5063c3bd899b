package com.telvirel.aizzbcommon.comparator;

import java.util.List;

/**
 * 平台实体比较器公用接口
 *
 */
public interface PlatformComparator {

    /**
     * 比较两个对象
     *
     * @param oldEntity 变更前对象
     * @param newEntity 变更后对象
     */
    List<EntityFieldInfo> getEntityFiledValue(Object oldEntity, Object newEntity);

    /**
     * 比较两个对象用于判断是否相同
     *
     * @param oldEntity 变更前对象
     * @param newEntity 变更后对象
     */
    boolean judgeTwoObjectsEquals(Object oldEntity, Object newEntity);

}
