/*
 * Describes a change to a static code in a business-code table. Lombok generates accessors, with
 * setters that return this for chaining, and the factory methods fill module, table, operation
 * type and code ID. The order-by fields stay null unless set.
 */
package com.telvirel.aizzbcommon.modulemanage;

import javax.persistence.Table;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 业务编码数据表静态编码有变化时的消息通知
 */
@Data
@Accessors(chain = true)
public class BusinessCodeChangeInfo {

    private String moduleId;

    private String tableName;

    /**
     * 操作类型
     */
    private OperationType opType;

    /**
     * 编码ID
     */
    private String codeId;

    /**
     * 排序时，排序前对应的字段值
     */
    private String oldOrderBy;

    /**
     * 排序时，排序后对应的字段值
     */
    private String newOrderBy;

    public static BusinessCodeChangeInfo createNew(String moduleId, String tableName, OperationType opType, String codeId) {
        BusinessCodeChangeInfo info = new BusinessCodeChangeInfo();
        info.setModuleId(moduleId);
        info.setTableName(tableName);
        info.setOpType(opType);
        info.setCodeId(codeId);

        return info;
    }

    public static BusinessCodeChangeInfo createNew(String moduleId, Class<?> tableModelClass, OperationType opType, String codeId) {
        String tableName = getTableNameFromTableModelClass(tableModelClass);
        return createNew(moduleId, tableName, opType, codeId);
    }

    private static String getTableNameFromTableModelClass(Class<?> tableModelClass) {
        Table table = tableModelClass.getDeclaredAnnotation(Table.class);
        if (table == null) {
            return null;
        }
        return table.name();
    }
}
