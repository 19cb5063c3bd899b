/*
 * Builds a SELECT statement, or only its WHERE part, through chained calls that each append to
 * shared lists in call order. Every comparison method records a SqlWhere, a condition with
 * MyBatis-style placeholders in conds, and the same condition with the value written in place in
 * condStrings. It binds each value both by position in valuesArrays and by key in values. toSql
 * assembles columns, table, joins, conds, group-by and sort rules in a fixed order, while
 * toWhereSql and toWhereString render only the two condition lists. Conditions are emitted exactly
 * as added, so callers must place and() or or() between them.
 */
package com.telvirel.aizzbcommon.sqlcondition;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * SqlConditionutils for sql condition
 */

public class SqlConditionQueryUtils {

	/**
	 * Matches one placeholder such as #{param[age]}: "#{", then any run of letters, digits,
	 * brackets, dots, asterisks or underscores, then "}". It is used to swap placeholders for
	 * literal values in condStrings.
	 */
	private static final String REGEXPARAM = "#\\{[a-zA-Z0-9\\[.*\\]_]*\\}";

	/**
	 * Selected columns; when empty, toSql writes "*".
	 */
	private List<String> cols = new LinkedList<String>();
	private String tablename;
	private String tablenameAlias;
	/**
	 * One SqlWhere per comparison or connector, in call order, exposed through getWheres.
	 */
	private List<SqlWhere> wheres = new LinkedList<SqlWhere>();
	/**
	 * Condition fragments with #{param[key]} placeholders; toSql and toWhereSql join them with
	 * single spaces.
	 */
	private List<Object> conds = new LinkedList<Object>();
	/**
	 * Parallel to conds but with values written in place, strings wrapped in single quotes;
	 * rendered by toWhereString.
	 */
	private List<String> condStrings = new LinkedList<String>();
	private List<String> groupByCols = new LinkedList<String>();
	private List<SqlSortRule> sortRules = new LinkedList<SqlSortRule>();
	/**
	 * Bound values in the order their placeholders were written; join conditions add nothing here.
	 */
	private List<Object> valuesArrays = new LinkedList<Object>();
	/**
	 * Maps each placeholder key to its value. paramKey checks it to keep keys unique, and join
	 * merges another builder's entries into it.
	 */
	private Map<String, Object> values = new HashMap<String, Object>();
	/**
	 * Rendered join clauses, each starting with a space and ending with its ON condition.
	 */
	private List<Object> joins = new LinkedList<Object>();

	private String cachId;

	public static enum OPERATION {

		EQ("="), NEQ("<>"), GT(">"), LT("<"), GE(">="), LE("<="), ISNULL("IS NULL"), ISNOTNULL("IS NOT NULL"),
		LIKE("LIKE"), NOTLIKE("NOT LIKE"), IN("IN"), NOTIN("NOT IN"), BETWEEN("BETWEEN"), NOTBETWEEN("NOT BETWEEN"),
		AND("AND"), OR("OR"),;

		private String operator;

		private OPERATION(String operator) {
			this.operator = operator;
		}

		public String getOperator() {
			return operator;
		}

		/**
		 * Returning the SQL token lets builders append the constant directly, e.g.
		 * sb.append(OPERATION.GE) writes ">=".
		 */
		@Override
		public String toString() {
			return operator;
		}

	}

	public SqlConditionQueryUtils select(String... cols) {
		// A null or empty array leaves the column list unchanged; repeated calls accumulate
		// columns.
		if (cols != null && cols.length > 0) {
			for (String col : cols) {
				this.cols.add(col);
			}
		}
		return this;
	}

	public SqlConditionQueryUtils from(String table, String alias) {
		// Later calls overwrite both; toSql writes the alias after the table only when it is
		// non-empty.
		tablename = table;
		tablenameAlias = alias;
		return this;
	}

	/**
	 * column is equal to value
	 * 
	 * @param column
	 * @param value
	 * @return
	 */
	public SqlConditionQueryUtils eq(String column, Object value) {
		// The whole call is skipped when the column is empty or the value is null. Example:
		// eq("u.name", "bob") adds "u.name = #{param[u_name]}" to conds and "u.name = 'bob'" to
		// condStrings, and binds "bob" under u_name.
		if (!StringUtils.isEmpty(column) && value != null) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.EQ);
			where.addVals(value);
			wheres.add(where);
			// Using the same column twice yields u_name and then u_name_1, so the second value
			// does not overwrite the first.
			String key = paramKey(column);
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.EQ);
			sb.append(" ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key);
			sb.append("]}");
			valuesArrays.add(value);
			values.put(key, value);
			conds.add(sb.toString());
			String valueStr = value.toString();
			if (value instanceof String) {
				valueStr = "'" + value.toString() + "'";
			}
			// quoteReplacement keeps any $ or \ in the value from being read as a group reference
			// by replaceAll.
			condStrings.add(sb.toString().replaceAll(REGEXPARAM, Matcher.quoteReplacement(valueStr)));
		}
		return this;
	}

	/**
	 * column is not equal value
	 * 
	 * @param column
	 * @param value
	 * @return
	 */
	public SqlConditionQueryUtils neq(String column, Object value) {
		// Same steps as eq with "<>"; the key is the bare column, shared with eq and like, and
		// paramKey adds a suffix on collision.
		if (!StringUtils.isEmpty(column) && value != null) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.NEQ);
			where.addVals(value);
			wheres.add(where);
			String key = paramKey(column);
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.NEQ);
			sb.append(" ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key);
			sb.append("]}");
			valuesArrays.add(value);
			values.put(key, value);
			conds.add(sb.toString());
			String valueStr = value.toString();
			if (value instanceof String) {
				valueStr = "'" + value.toString() + "'";
			}
			condStrings.add(sb.toString().replaceAll(REGEXPARAM, Matcher.quoteReplacement(valueStr)));
		}
		return this;
	}

	/**
	 * column is bigger than value
	 * 
	 * @param column
	 * @param value
	 * @return
	 */
	public SqlConditionQueryUtils gt(String column, Object value) {
		if (!StringUtils.isEmpty(column) && value != null) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.GT);
			where.addVals(value);
			wheres.add(where);
			// The suffix keeps range keys apart: gt("age", 18) binds under agegt, so a later
			// eq("age", ...) still gets the key age.
			String key = paramKey(column + "gt");
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.GT);
			sb.append(" ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key);
			sb.append("]}");
			valuesArrays.add(value);
			values.put(key, value);
			conds.add(sb.toString());
			String valueStr = value.toString();
			if (value instanceof String) {
				valueStr = "'" + value.toString() + "'";
			}
			condStrings.add(sb.toString().replaceAll(REGEXPARAM, Matcher.quoteReplacement(valueStr)));
		}
		return this;
	}

	/**
	 * column is LESS than value
	 * 
	 * @param column
	 * @param value
	 * @return
	 */
	public SqlConditionQueryUtils lt(String column, Object value) {
		if (!StringUtils.isEmpty(column) && value != null) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.LT);
			where.addVals(value);
			wheres.add(where);
			// The key is the column plus "lt", e.g. agelt.
			String key = paramKey(column + "lt");
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.LT);
			sb.append(" ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key);
			sb.append("]}");
			valuesArrays.add(value);
			values.put(key, value);
			conds.add(sb.toString());
			String valueStr = value.toString();
			if (value instanceof String) {
				valueStr = "'" + value.toString() + "'";
			}
			condStrings.add(sb.toString().replaceAll(REGEXPARAM, Matcher.quoteReplacement(valueStr)));
		}
		return this;
	}

	/**
	 * column is equal or bigger than value
	 * 
	 * @param column
	 * @param value
	 * @return
	 */
	public SqlConditionQueryUtils ge(String column, Object value) {
		if (!StringUtils.isEmpty(column) && value != null) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.GE);
			where.addVals(value);
			wheres.add(where);
			// The key is the column plus "ge", e.g. agege.
			String key = paramKey(column + "ge");
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.GE);
			sb.append(" ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key);
			sb.append("]}");
			valuesArrays.add(value);
			values.put(key, value);
			conds.add(sb.toString());
			String valueStr = value.toString();
			if (value instanceof String) {
				valueStr = "'" + value.toString() + "'";
			}
			condStrings.add(sb.toString().replaceAll(REGEXPARAM, Matcher.quoteReplacement(valueStr)));
		}
		return this;
	}

	/**
	 * column is less or equal than value
	 * 
	 * @param column
	 * @param value
	 * @return
	 */
	public SqlConditionQueryUtils le(String column, Object value) {
		if (!StringUtils.isEmpty(column) && value != null) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.LE);
			where.addVals(value);
			wheres.add(where);
			// The key is the column plus "le", e.g. agele.
			String key = paramKey(column + "le");
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.LE);
			sb.append(" ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key);
			sb.append("]}");
			valuesArrays.add(value);
			values.put(key, value);
			conds.add(sb.toString());
			String valueStr = value.toString();
			if (value instanceof String) {
				valueStr = "'" + value.toString() + "'";
			}
			condStrings.add(sb.toString().replaceAll(REGEXPARAM, Matcher.quoteReplacement(valueStr)));
		}
		return this;
	}

	/**
	 * column is null value
	 * 
	 * @param column
	 * @return
	 */
	public SqlConditionQueryUtils isNull(String column) {
		// No value or placeholder is needed, so conds and condStrings receive the same text, e.g.
		// "deleted IS NULL", and nothing is bound.
		if (!StringUtils.isEmpty(column)) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.ISNULL);
			this.wheres.add(where);
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.ISNULL);
			conds.add(sb.toString());
			condStrings.add(sb.toString());
		}
		return this;
	}

	/**
	 * column is not null value
	 * 
	 * @param column
	 * @return
	 */
	public SqlConditionQueryUtils isNotNull(String column) {
		// Mirrors isNull with IS NOT NULL.
		if (!StringUtils.isEmpty(column)) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.ISNOTNULL);
			wheres.add(where);
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.ISNOTNULL);
			conds.add(sb.toString());
			condStrings.add(sb.toString());
		}
		return this;
	}

	/**
	 * column like value eg. column like 'paramvalue%'
	 * 
	 * @param column
	 * @param value
	 * @return
	 */
	public SqlConditionQueryUtils like(String column, Object value) {
		// The value is bound as given, so any % wildcards must already be in it; like("name",
		// "bo%") gives "name LIKE 'bo%'" in condStrings.
		if (!StringUtils.isEmpty(column) && value != null) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.LIKE);
			where.addVals(value);
			wheres.add(where);
			String key = paramKey(column);
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.LIKE);
			sb.append(" ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key);
			sb.append("]}");
			valuesArrays.add(value);
			values.put(key, value);
			conds.add(sb.toString());
			String valueStr = value.toString();
			if (value instanceof String) {
				valueStr = "'" + value.toString() + "'";
			}
			condStrings.add(sb.toString().replaceAll(REGEXPARAM, Matcher.quoteReplacement(valueStr)));
		}
		return this;
	}

	/**
	 * column not like value eg. column not like 'paramvalue%'
	 * 
	 * @param column
	 * @param value
	 * @return
	 */
	public SqlConditionQueryUtils notLike(String column, Object value) {
		if (!StringUtils.isEmpty(column) && value != null) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.NOTLIKE);
			where.addVals(value);
			wheres.add(where);
			String key = paramKey(column);
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.NOTLIKE);
			sb.append(" ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key);
			sb.append("]}");
			valuesArrays.add(value);
			values.put(key, value);
			conds.add(sb.toString());
			String valueStr = value.toString();
			if (value instanceof String) {
				valueStr = "'" + value.toString() + "'";
			}
			condStrings.add(sb.toString().replaceAll(REGEXPARAM, Matcher.quoteReplacement(valueStr)));
		}
		return this;
	}

	/**
	 * column is within value
	 * 
	 * @param column
	 * @param values
	 * @return
	 */
	public SqlConditionQueryUtils in(String column, Object... values) {
		// At least one value is required. Example: in("id", 1, "a") writes "id IN
		// (#{param[id_0]},#{param[id_1]})" to conds and "id IN (1,'a')" to condStrings.
		if (!StringUtils.isEmpty(column) && values != null && values.length > 0) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.IN);
			where.addVals(values);
			wheres.add(where);
			StringBuilder literalSb = new StringBuilder();
			literalSb.append(column);
			literalSb.append(" ");
			literalSb.append(OPERATION.IN);
			literalSb.append(" ");
			literalSb.append("(");
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.IN);
			sb.append(" ");
			sb.append("(");
			paramValue2Map(column, literalSb, sb, 0, values);
			// paramValue2Map leaves a comma after the last item in both builders; these deletions
			// remove it before the list is closed.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");
			literalSb.deleteCharAt(literalSb.length() - 1);
			literalSb.append(")");
			conds.add(sb.toString());
			condStrings.add(literalSb.toString());
		}
		return this;
	}

	/**
	 * column is not within value
	 * 
	 * @param column
	 * @param values
	 * @return
	 */
	public SqlConditionQueryUtils notIn(String column, Object... values) {
		// Same steps as in, using NOT IN.
		if (!StringUtils.isEmpty(column) && values != null && values.length > 0) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.NOTIN);
			where.addVals(values);
			wheres.add(where);
			StringBuilder literalSb = new StringBuilder();
			literalSb.append(column);
			literalSb.append(" ");
			literalSb.append(OPERATION.NOTIN);
			literalSb.append(" ");
			literalSb.append("(");
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.NOTIN);
			sb.append(" ");
			sb.append("(");
			paramValue2Map(column, literalSb, sb, 0, values);
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");
			literalSb.deleteCharAt(literalSb.length() - 1);
			literalSb.append(")");
			conds.add(sb.toString());
			condStrings.add(literalSb.toString());
		}
		return this;
	}

	public void paramValue2Map(String column, StringBuilder literalSb, StringBuilder sb, int i, Object[] values) {
		// i is the index suffix for keys and starts at the value passed in, which is 0 from in and
		// notIn. Each value appends its literal and its placeholder, each followed by a comma, and
		// is bound in both valuesArrays and values.
		for (Object value : values) {
			// Adding the index before paramKey keeps list items distinct; if id_0 already exists
			// from an earlier in, the key becomes id_0_1.
			String key = paramKey(column + "_" + i);
			literalSb.append(value instanceof String ? "'" + value + "'" : value.toString());
			literalSb.append(",");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key);
			sb.append("]}");
			sb.append(",");
			valuesArrays.add(value);
			this.values.put(key, value);
			i++;
		}
	}

	/**
	 * key without dots, which MyBatis would read as a path in #{param[key]}, or key_1, key_2, ...
	 * when a value is already bound under it
	 */
	private String paramKey(String key) {
		// Dots are replaced, so a column such as u.name yields u_name.
		key = key.replace('.', '_');
		String free = key;
		// Tries key, key_1, key_2 and so on until a name not yet in values is found. The caller
		// must then put a value under that name, or the next call returns the same name.
		for (int n = 1; values.containsKey(free); n++) {
			free = key + "_" + n;
		}
		return free;
	}

	/**
	 * column between value1 and value2
	 * 
	 * @param column
	 * @param value1
	 * @param value2
	 * @return
	 */
	public SqlConditionQueryUtils between(String column, Object value1, Object value2) {
		if (!StringUtils.isEmpty(column) && value1 != null && value2 != null) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.BETWEEN);
			where.addVals(value1, value2);
			wheres.add(where);
			// Example: between("age", 18, 30) binds age_1 and age_2; a second between on age gets
			// age_1_1 and age_2_1.
			String key1 = paramKey(column + "_1");
			String key2 = paramKey(column + "_2");
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.BETWEEN);
			sb.append(" ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key1);
			sb.append("]}");
			sb.append(" AND ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key2);
			sb.append("]}");
			valuesArrays.add(value1);
			valuesArrays.add(value2);
			values.put(key1, value1);
			values.put(key2, value2);
			conds.add(sb.toString());
			String value1Str = value1.toString();
			String value2Str = value2.toString();
			if (value1 instanceof String) {
				value1Str = "'" + value1.toString() + "'";
			}
			if (value2 instanceof String) {
				value2Str = "'" + value2.toString() + "'";
			}
			// Calling replaceFirst twice fills the placeholders left to right, so the first gets
			// value1 and the second value2, giving "age BETWEEN 18 AND 30"; replaceAll would write
			// value1 into both.
			condStrings.add(sb.toString().replaceFirst(REGEXPARAM, Matcher.quoteReplacement(value1Str)).replaceFirst(REGEXPARAM, Matcher.quoteReplacement(value2Str)));
		}
		return this;
	}

	/**
	 * column not between value1 and value2
	 * 
	 * @param column
	 * @param value1
	 * @param value2
	 * @return
	 */
	public SqlConditionQueryUtils notBetween(String column, Object value1, Object value2) {
		if (!StringUtils.isEmpty(column) && value1 != null && value2 != null) {
			SqlWhere where = new SqlWhere();
			where.setColumnName(column);
			where.setOperation(OPERATION.NOTBETWEEN);
			where.addVals(value1, value2);
			wheres.add(where);
			String key1 = paramKey(column + "_1");
			String key2 = paramKey(column + "_2");
			StringBuilder sb = new StringBuilder();
			sb.append(column);
			sb.append(" ");
			sb.append(OPERATION.NOTBETWEEN);
			sb.append(" ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key1);
			sb.append("]}");
			sb.append(" AND ");
			sb.append("#");
			sb.append("{");
			sb.append("param[");
			sb.append(key2);
			sb.append("]}");
			valuesArrays.add(value1);
			valuesArrays.add(value2);
			values.put(key1, value1);
			values.put(key2, value2);
			conds.add(sb.toString());
			String value1Str = value1.toString();
			String value2Str = value2.toString();
			if (value1 instanceof String) {
				value1Str = "'" + value1.toString() + "'";
			}
			if (value2 instanceof String) {
				value2Str = "'" + value2.toString() + "'";
			}
			condStrings.add(sb.toString().replaceFirst(REGEXPARAM, Matcher.quoteReplacement(value1Str)).replaceFirst(REGEXPARAM, Matcher.quoteReplacement(value2Str)));
		}
		return this;
	}

	/**
	 * connected with and
	 * 
	 * @return
	 */
	public SqlConditionQueryUtils and() {
		// Adds the connector unconditionally, even as the first or last item. Its SqlWhere has no
		// column, and its padding plus the joiner's spaces produce double spaces, which SQL
		// accepts.
		SqlWhere where = new SqlWhere();
		where.setOperation(OPERATION.AND);
		wheres.add(where);
		conds.add(" AND ");
		condStrings.add(" AND ");
		return this;
	}

	/**
	 * connected with or
	 * 
	 * @return
	 */
	public SqlConditionQueryUtils or() {
		// Same as and(), with OR.
		SqlWhere where = new SqlWhere();
		where.setOperation(OPERATION.OR);
		wheres.add(where);
		conds.add(" OR ");
		condStrings.add(" OR ");
		return this;
	}

	public SqlConditionQueryUtils groupBy(String... cols) {
		// In toSql these columns are joined with commas after "group by".
		if (cols != null && cols.length > 0) {
			for (String col : cols) {
				groupByCols.add(col);
			}
		}
		return this;
	}

	public SqlConditionQueryUtils sort(SqlSortRule... rules) {
		// Rules accumulate in call order and become the ORDER BY list.
		if (rules != null && rules.length > 0) {
			for (SqlSortRule rule : rules) {
				sortRules.add(rule);
			}
		}
		return this;
	}

	public SqlConditionQueryUtils join(String joinType, String joinTable, String joinTableAlias,
									   SqlConditionQueryUtils joinCond) {
		// The join is skipped when the type, table or condition builder is missing; the alias is
		// optional.
		if (!StringUtils.isEmpty(joinType) && !StringUtils.isEmpty(joinTable) && joinCond != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(" ");
			sb.append(joinType);
			sb.append(" ");
			sb.append(joinTable);
			if (!StringUtils.isEmpty(joinTableAlias)) {
				sb.append(" ");
				sb.append(joinTableAlias);
			}
			sb.append(" on ");
			// The ON text is the other builder's placeholder form, so its values must be re-keyed
			// into this builder's map, which is what the placeholders are resolved against.
			String on = joinCond.toWhereSql();
			for (Map.Entry<String, Object> entry : joinCond.getValues().entrySet()) {
				// Keys are based on the number of joins added before this one, so the first join's
				// entries become join0, join0_1, join0_2 and stay apart from this builder's own
				// keys.
				String key = paramKey("join" + joins.size());
				// Only the exact "param[old]}" token is rewritten; the values go into values but
				// not into valuesArrays.
				on = on.replace("param[" + entry.getKey() + "]}", "param[" + key + "]}");
				values.put(key, entry.getValue());
			}
			sb.append(on);
			joins.add(sb.toString());
		}
		return this;
	}

	public String toSql() {
		// Example: select("a","b").from("t","x").eq("a",1).toSql() gives "SELECT a,b from t x
		// where a = #{param[a]} ".
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		if (CollectionUtils.isEmpty(cols)) {
			sb.append("* ");
		} else {
			for (String col : cols) {
				sb.append(col);
				sb.append(",");
			}
			// Drops the comma after the last column.
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append(" from ");
		sb.append(tablename);
		sb.append(" ");
		if (!StringUtils.isEmpty(tablenameAlias)) {
			sb.append(tablenameAlias);
			sb.append(" ");
		}
		if (!CollectionUtils.isEmpty(joins)) {
			for (Object join : joins) {
				sb.append(join);
				sb.append(" ");
			}
		}
		// "where" is emitted whenever any condition or connector exists; connectors are not
		// validated here.
		if (!CollectionUtils.isEmpty(conds)) {
			sb.append("where ");
			for (Object cond : conds) {
				sb.append(cond);
				sb.append(" ");
			}
		}
		if (!CollectionUtils.isEmpty(groupByCols)) {
			sb.append("group by ");
			sb.append(org.apache.commons.lang3.StringUtils.join(groupByCols, ","));
			sb.append(" ");
		}
		// The sort clause comes last and has no trailing space.
		strBuilder2Rules(sb);
		return sb.toString();
	}

	public String getSortRulesStr(){
		StringBuilder sb = new StringBuilder();
		strBuilder2Rules(sb);
		return sb.toString();
	}

	private void strBuilder2Rules(StringBuilder sb) {
		// Produces "order by col1 type1,col2 type2" and removes the last comma; when there are no
		// rules sb is untouched, so getSortRulesStr returns "".
		if (!CollectionUtils.isEmpty(sortRules)) {
			sb.append("order by ");
			for (SqlSortRule sortRule : sortRules) {
				sb.append(sortRule.getSortColumn());
				sb.append(" ");
				sb.append(sortRule.getSortType());
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
	}

	public String toWhereSql() {
		return toString(conds);
	}

	public String toWhereString() {
		return toString(condStrings);
	}

	private String toString(List objectList) {
		// An empty list gives ""; otherwise every item is followed by a space, e.g. ["a = 1", "
		// AND ", "b = 2"] becomes "a = 1  AND  b = 2 ".
		if (CollectionUtils.isEmpty(objectList)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (!CollectionUtils.isEmpty(objectList)) {
			for (Object cond : objectList) {
				sb.append(cond);
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	public Map<String, Object> getValues() {
		// Returns the field itself, so a caller's changes affect this builder's bindings.
		return values;
	}

	public List<Object> getValuesArray() {
		return valuesArrays;
	}

	public List<SqlWhere> getWheres() {
		return wheres;
	}

	public String getCachId() {
		// Built from the class name and the placeholder SQL, so builders with the same structure
		// but different bound values share an id.
		return this.getClass().getName() + this.toSql();
	}

	public void clearSelects(){
		// Empties the selected columns so that toSql falls back to "*".
		this.cols.clear();
	}
}
