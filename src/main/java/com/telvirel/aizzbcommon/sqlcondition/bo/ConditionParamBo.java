/*
 * Plain holder whose Lombok setters return this, so name, value and type can be filled in one
 * chained expression.
 */
package com.telvirel.aizzbcommon.sqlcondition.bo;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One parsed condition "field#&#value#&#type"; type is a SqlConditionUtils.ConditionParamBoEnum
 * flag ("01" eq ... "32" order, "33" group).
 */
@Data
@Accessors(chain = true)
public class ConditionParamBo {

    private String name;

    private String value;

    private String type;
}
