/*
 * Turns a ListConditionParams into a SqlConditionQueryUtils by walking its ConditionParamBo
 * entries in order. Each entry's type is a two-digit code matched against the ConditionParamBoEnum
 * flags. Filter types call the matching comparison method, ORDER adds a sort rule and GROUP adds a
 * group-by column. Filters after the first recorded where are preceded by and(), so all filters
 * combine with AND.
 */
package com.telvirel.aizzbcommon.sqlcondition;

import com.telvirel.aizzbcommon.sqlcondition.bo.ConditionParamBo;
import com.telvirel.aizzbcommon.sqlcondition.dto.ListConditionParams;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Converts ConditionParamBo lists into SqlConditionQueryUtils conditions.
 */
@Component
public class SqlConditionUtils {
	public  enum ConditionParamBoEnum {

		EQ( "eq","01"), LE("le","02"), LT("lt","03"), GE("ge","04"),
		NOTLIKE("not like","05" ), GT("gt","06"), LIKE("like","07"),
		LLIKE("Llike","08"), RLIKE("Rlike","09"),NOTEQ("not eq","10"),IN("in","11"),
		ORDER("order","32"),GROUP("group","33")
		;

		private String conditionStr;
		private String conditionFlag;

		private ConditionParamBoEnum(String conditionStr,String conditionFlag) {
			this.conditionStr = conditionStr;
			this.conditionFlag = conditionFlag;
		}

		public String getOperator() {
			return conditionStr;
		}

		public String getOperatorFlag() {
			return conditionFlag;
		}

		/**
		 * Returns the flag rather than the text, so type codes such as "01" are compared through
		 * toString().
		 */
		@Override
		public String toString() {
			return conditionFlag;
		}

	}
	public  SqlConditionQueryUtils toSqlConditionParamBoUtils(ListConditionParams conditionParams) {
		// A builder is always returned; with null params or a null list it has no conditions.
		SqlConditionQueryUtils queryUtils = new SqlConditionQueryUtils();
		if (conditionParams != null && conditionParams.getConditionParamBos() != null) {
			for (ConditionParamBo conditionParamBo : conditionParams.getConditionParamBos()) {
				// type is dereferenced in every comparison, so each entry needs a non-null type.
				// value is passed as a String, so the literal output quotes it.
				String type = conditionParamBo.getType();
				String name = conditionParamBo.getName();
				String value = conditionParamBo.getValue();
				List<SqlWhere> wheres=queryUtils.getWheres();
				// ORDER and GROUP entries add nothing to wheres, so they neither trigger nor need
				// a connector; a filter that follows only ORDER entries gets no leading AND.
				if (wheres.size() > 0 && !type.equals(ConditionParamBoEnum.ORDER.toString()) && !type.equals(ConditionParamBoEnum.GROUP.toString())) {
					queryUtils.and();
				}
				if (type.equals(ConditionParamBoEnum.EQ.toString())) {
					queryUtils.eq(name, value);
				}else if (type.equals(ConditionParamBoEnum.LIKE.toString())) {
					// Wraps the value in % on both sides, so "bo" becomes "%bo%"; LLIKE and RLIKE
					// below add only a leading or only a trailing %.
					queryUtils.like(name, "%"+value+ "%");
				}else if (type.equals(ConditionParamBoEnum.LE.toString())) {
					queryUtils.le(name,value);
				}else if (type.equals(ConditionParamBoEnum.LT.toString())) {
					queryUtils.lt(name,value);
				}else if (type.equals(ConditionParamBoEnum.GE.toString())) {
					queryUtils.ge(name, value);
				}else if (type.equals(ConditionParamBoEnum.GT.toString())) {
					queryUtils.gt(name, value);
				}else if (type.equals(ConditionParamBoEnum.NOTLIKE.toString())) {
					queryUtils.notLike(name, "%"+value+ "%");
				}else if (type.equals(ConditionParamBoEnum.NOTEQ.toString())) {
					queryUtils.neq(name, value);
				}else if (type.equals(ConditionParamBoEnum.IN.toString())) {
					// Splits on commas without trimming, so "1, 2" yields "1" and " 2", each bound
					// and quoted as a string.
					Object[] splitValues = value.split(",");
					queryUtils.in(name, splitValues);
				}else if (type.equals(ConditionParamBoEnum.LLIKE.toString())) {
					queryUtils.like(name,"%" + value);
				}else if (type.equals(ConditionParamBoEnum.RLIKE.toString())) {
					queryUtils.like(name, value + "%");
				}
				if (type.equals(ConditionParamBoEnum.ORDER.toString())) {
					SqlSortRule sortRule = new SqlSortRule();
					sortRule.setSortColumn(name);
					// Only "asc", in any case and after trimming, gives ascending; any other value
					// sorts descending.
					if (value.trim().equalsIgnoreCase("asc")) {
						sortRule.setIsAsc(true);
					} else {
						sortRule.setIsAsc(false);
					}
					queryUtils.sort(sortRule);
				}
				if (type.equals(ConditionParamBoEnum.GROUP.toString())) {
					// The group-by column comes from value, not from name.
					queryUtils.groupBy(value);
				}
			}
			return queryUtils;
		}
		return queryUtils;
	}

}
