/*
 * Lombok generates the accessors; addVals appends every argument, in order, to the value list.
 */
package com.telvirel.aizzbcommon.sqlcondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;

/**
 * One entry of SqlConditionQueryUtils.getWheres(): a column, its operation and its values, or a
 * bare AND / OR connector (no column, no values).
 */
@Data
public class SqlWhere {

	private String columnName;

	private SqlConditionQueryUtils.OPERATION operation;

	private List<Object> vals = new ArrayList<Object>();

	/**
	 * Values are only ever appended, never replaced; e.g. addVals(1, 2) after addVals(0) leaves
	 * [0, 1, 2], and a call with no arguments adds nothing.
	 */
	public void addVals(Object... values) {
		vals.addAll(Arrays.asList(values));
	}
}
