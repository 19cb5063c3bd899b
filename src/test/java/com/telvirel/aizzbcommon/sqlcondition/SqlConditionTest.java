/*
 * Exercises the condition builder end to end. Each test builds a SqlConditionQueryUtils, either
 * from a ListConditionParams parsed out of a condition string or from chained calls. It then
 * asserts the generated WHERE, GROUP and ORDER text and the bound values, and runs the full SQL
 * against the real zzb_sys_config table through one shared MyBatis statement. Every test gets four
 * fresh rows under a random key prefix, created in rows() and deleted in removeRows(). Queries
 * therefore filter on that prefix with LIKE, and keys() maps the result rows back to the letters a
 * to d.
 */
package com.telvirel.aizzbcommon.sqlcondition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.sqlcondition.dto.ListConditionParams;
import com.telvirel.aizzbweb.ContextTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The condition builder as a caller uses it: clauses and their values built from calls or from a
 * condition string ("field#&#value#&#type" joined by "#@#"), run through MyBatis the way a mapper
 * would run them ("${sql}" with the values bound as "param").
 */
class SqlConditionTest extends ContextTestBase {

    /**
     * Random per-test key prefix that every inserted config_key starts with; it isolates these
     * rows from the rest of the table and lets removeRows delete exactly them.
     */
    private String prefix;
    private String type1;
    private String type2;
    /**
     * Ends up holding the id of row d, the last one inserted; the OR/IN test relies on it matching
     * only that row.
     */
    private String idOfD;

    /** Four config rows of this test: a, b, c of type1 and d of type2, sorted 1 to 4, named n1 to n4. */
    @BeforeEach
    void rows() {
        prefix = "misc_sql_" + GuidUtil.get() + "_";
        type1 = GuidUtil.get();
        type2 = GuidUtil.get();
        String[] names = {"a", "b", "c", "d"};
        for (int i = 0; i < names.length; i++) {
            // A fresh id is assigned on every pass, so after the loop only the fourth row's id
            // remains here.
            idOfD = GuidUtil.get();
            // Rows a, b and c (i from 0 to 2) get type1 and d gets type2. Sort is i + 1, so a=1 up
            // to d=4, and config_name runs n1 to n4. The sort, name and BETWEEN conditions in the
            // tests count on these values.
            jdbc.update("INSERT INTO zzb_sys_config (id, config_key, config_value, config_name, config_type_id, sort, del_flag)"
                    + " VALUES (?, ?, 'v', ?, ?, ?, '0')", idOfD, prefix + names[i], "n" + (i + 1), i < 3 ? type1 : type2, i + 1);
        }
    }

    @AfterEach
    void removeRows() {
        // The GUID prefix makes this LIKE match only the four rows of this test.
        jdbc.update("DELETE FROM zzb_sys_config WHERE config_key LIKE ?", prefix + "%");
    }

    /**
     * Built lazily by factory() and shared by every test instance, since it only wraps the
     * program's data source.
     */
    private static SqlSessionFactory factory;

    /** A MyBatis statement "${sql}" on the program's database, as a mapper holding a built clause. */
    private static synchronized SqlSessionFactory factory() {
        // The synchronized check-then-build makes the first caller create the Configuration. The
        // Spring context must already be up, because the data source bean is fetched from it.
        if (factory == null) {
            Configuration configuration = new Configuration(
                    new Environment("sqlcondition", new JdbcTransactionFactory(), (DataSource) context.getBean("aizzbDataSource")));
            // ${sql} is replaced as raw text at run time, and the result is then parsed for
            // #{...}. The builder's own #{param[column]} placeholders thus become JDBC parameters,
            // resolved against the param entry of the parameter map.
            SqlSource source = new XMLLanguageDriver().createSqlSource(configuration, "<script>${sql}</script>", Map.class);
            // A result map with no mappings onto HashMap turns each row into a
            // column-name-to-value map, which keys() and the grouping test read by column name.
            ResultMap row = new ResultMap.Builder(configuration, "row", HashMap.class, new ArrayList<>()).build();
            configuration.addMappedStatement(new MappedStatement.Builder(configuration, "condition", source, SqlCommandType.SELECT)
                    .resultMaps(Collections.singletonList(row)).build());
            factory = new SqlSessionFactoryBuilder().build(configuration);
        }
        return factory;
    }

    /**
     * Puts the clause text under sql and the values under param, matching the placeholders the
     * builder emits; one short-lived session per query is enough, as it only selects.
     */
    private static List<Map<String, Object>> run(String sql, Map<String, Object> values) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("sql", sql);
        parameter.put("param", values);
        try (SqlSession session = factory().openSession()) {
            return session.selectList("condition", parameter);
        }
    }

    private List<String> keys(List<Map<String, Object>> rows) {
        // Strips the prefix so each row reads as its letter; for example, prefix + "c" becomes
        // "c".
        return rows.stream().map(r -> ((String) r.get("config_key")).substring(prefix.length())).collect(Collectors.toList());
    }

    private static String oneLine(String sql) {
        // Collapses whitespace runs so the assertions don't depend on how the builder breaks or
        // pads its clauses.
        return sql.replaceAll("\\s+", " ").trim();
    }

    /**
     * Maps the field names used in condition strings to columns before passStr2List parses the
     * string. The first test shows that a field outside this map, such as secret, yields no
     * condition.
     */
    private static ListConditionParams conditions(String passStr) {
        ListConditionParams params = new ListConditionParams();
        Map<String, String> fields = new HashMap<>();
        fields.put("key", "config_key");
        fields.put("name", "config_name");
        fields.put("sort", "sort");
        fields.put("type", "config_type_id");
        params.setDatabaseFieldMap(fields);
        params.passStr2List(passStr);
        return params;
    }

    @Test
    void aConditionStringBuildsTheWhereAndOrderClausesAndTheirValues() {
        // Six conditions. As the assertions below show, key with 09 becomes a LIKE with a trailing
        // %, sort 2 with 04 a >=, name n4 with 10 a <>, and sort desc with 32 a sort rule. secret
        // is not in the field map and incomplete has no type, so four conditions remain.
        ListConditionParams params = conditions("key#&#" + prefix + "#&#09#@#sort#&#2#&#04#@#name#&#n4#&#10"
                + "#@#sort#&#desc#&#32#@#secret#&#x#&#01#@#incomplete#&#x");
        assertEquals(4, params.getConditionParamBos().size(), "unknown fields and incomplete conditions are dropped");
        SqlConditionQueryUtils query = new SqlConditionUtils().toSqlConditionParamBoUtils(params)
                .select("config_key").from("zzb_sys_config", null);

        // Most values are bound under their column name, but the >= condition binds under sortge,
        // the column with its operation appended.
        assertEquals("config_key LIKE #{param[config_key]} AND sort >= #{param[sortge]} AND config_name <> #{param[config_name]}",
                oneLine(query.toWhereSql()));
        Map<String, Object> values = new HashMap<>();
        values.put("config_key", prefix + "%");
        values.put("sortge", "2");
        values.put("config_name", "n4");
        assertEquals(values, query.getValues());
        assertEquals(Arrays.asList(prefix + "%", "2", "n4"), query.getValuesArray());
        // toWhereString inlines the values as quoted literals; sort's 2 is quoted because it
        // arrived as text from the condition string.
        assertEquals("config_key LIKE '" + prefix + "%' AND sort >= '2' AND config_name <> 'n4'", oneLine(query.toWhereString()));
        assertEquals("order by sort DESC", query.getSortRulesStr());
        assertEquals(Arrays.asList(SqlConditionQueryUtils.OPERATION.LIKE, SqlConditionQueryUtils.OPERATION.AND,
                SqlConditionQueryUtils.OPERATION.GE, SqlConditionQueryUtils.OPERATION.AND, SqlConditionQueryUtils.OPERATION.NEQ),
                query.getWheres().stream().map(SqlWhere::getOperation).collect(Collectors.toList()));

        // Prefix LIKE, sort >= 2 and name not n4 leave b (sort 2) and c (sort 3); sorted
        // descending, that gives c then b.
        assertEquals(Arrays.asList("c", "b"), keys(run(query.toSql(), query.getValues())));
    }

    @Test
    void inAndGroupConditionsBuildTheirClauses() {
        // The comma list with 11 becomes an IN, 33 groups by config_type_id, and asc with 32 sorts
        // ascending.
        SqlConditionQueryUtils query = new SqlConditionUtils().toSqlConditionParamBoUtils(conditions(
                "key#&#" + prefix + "#&#09#@#type#&#" + type1 + "," + type2 + "#&#11#@#type#&#config_type_id#&#33#@#type#&#asc#&#32"))
                .select("config_type_id", "COUNT(*) AS n").from("zzb_sys_config", "c");

        assertEquals("config_key LIKE '" + prefix + "%' AND config_type_id IN ('" + type1 + "','" + type2 + "')",
                oneLine(query.toWhereString()));
        // Each IN element is bound under its own suffixed key, _0 and _1. The alias c follows the
        // table name, and group by comes before order by.
        assertEquals("SELECT config_type_id,COUNT(*) AS n from zzb_sys_config c where config_key LIKE #{param[config_key]}"
                + " AND config_type_id IN (#{param[config_type_id_0]},#{param[config_type_id_1]})"
                + " group by config_type_id order by config_type_id ASC", oneLine(query.toSql()));
        List<Map<String, Object>> rows = run(query.toSql(), query.getValues());
        assertEquals(Arrays.asList(type1, type2), rows.stream().map(r -> r.get("config_type_id")).collect(Collectors.toList()));
        // type1 holds a, b and c and type2 holds d, hence counts of 3 and 1. COUNT comes back as
        // some Number subclass, so it is compared through longValue.
        assertEquals(Arrays.asList(3L, 1L), rows.stream().map(r -> ((Number) r.get("n")).longValue()).collect(Collectors.toList()));
    }

    @Test
    void betweenAndNotBetweenBindBothBounds() {
        // Both bounds are bound separately as sort_1 and sort_2; the inclusive range 2 to 3
        // selects b and c.
        SqlConditionQueryUtils between = new SqlConditionQueryUtils().select("config_key").from("zzb_sys_config", null)
                .like("config_key", prefix + "%").and().between("sort", 2, 3).sort(sortBy("sort"));
        assertEquals("config_key LIKE #{param[config_key]} AND sort BETWEEN #{param[sort_1]} AND #{param[sort_2]}",
                oneLine(between.toWhereSql()));
        assertEquals(Arrays.asList("b", "c"), keys(run(between.toSql(), between.getValues())));

        SqlConditionQueryUtils notBetween = new SqlConditionQueryUtils().select("config_key").from("zzb_sys_config", null)
                .like("config_key", prefix + "%").and().notBetween("sort", 2, 3).sort(sortBy("sort"));
        assertEquals("config_key LIKE #{param[config_key]} AND sort NOT BETWEEN #{param[sort_1]} AND #{param[sort_2]}",
                oneLine(notBetween.toWhereSql()));
        // NOT BETWEEN 2 AND 3 leaves sort 1 and 4, which are rows a and d.
        assertEquals(Arrays.asList("a", "d"), keys(run(notBetween.toSql(), notBetween.getValues())));
    }

    @Test
    void orInAndNullChecksJoinTheWhereClause() {
        // The clause carries no parentheses, so SQL precedence reads it as key = a OR (id IN ...
        // AND remark IS NULL). Row d matches through its id because the inserts never set remark.
        SqlConditionQueryUtils query = new SqlConditionQueryUtils().select("config_key").from("zzb_sys_config", null)
                .eq("config_key", prefix + "a").or().in("id", idOfD, "none").and().isNull("remark").sort(sortBy("config_key"));
        assertEquals("config_key = '" + prefix + "a' OR id IN ('" + idOfD + "','none') AND remark IS NULL",
                oneLine(query.toWhereString()));
        // Values are listed in clause order, with one entry per IN element.
        assertEquals(Arrays.asList(prefix + "a", idOfD, "none"), query.getValuesArray());
        assertEquals(Arrays.asList("a", "d"), keys(run(query.toSql(), query.getValues())));
    }

    @Test
    void eachConditionBindsItsOwnValueAlsoInAJoin() {
        // Getting both a and b back shows that two eq conditions on the same column bind under
        // separate keys.
        SqlConditionQueryUtils twice = new SqlConditionQueryUtils().select("config_key").from("zzb_sys_config", null)
                .eq("config_key", prefix + "a").or().eq("config_key", prefix + "b").sort(sortBy("config_key"));
        assertEquals(Arrays.asList("a", "b"), keys(run(twice.toSql(), twice.getValues())));
        // A column qualified by an alias still yields a usable placeholder and value key.
        SqlConditionQueryUtils qualified = new SqlConditionQueryUtils().select("c.config_key").from("zzb_sys_config", "c")
                .eq("c.config_key", prefix + "a");
        assertEquals(Collections.singletonList("a"), keys(run(qualified.toSql(), qualified.getValues())));

        // The ON builder links c (row a) to the c2 rows under the prefix with sort 4, which leaves
        // only d. The last value holds a quote and a dollar sign; every row has config_value v, so
        // that condition filters nothing and only has to survive inlining and binding.
        SqlConditionQueryUtils on = new SqlConditionQueryUtils().eq("c.config_key", prefix + "a").and().eq("c2.sort", 4)
                .and().like("c2.config_key", prefix + "%").and().neq("c2.config_value", "it's $5");
        // Only the start is checked, since the tail holds the inlined quote-and-dollar value.
        assertTrue(oneLine(on.toWhereString()).startsWith("c.config_key = '" + prefix + "a' AND c2.sort = 4 AND"));
        // The join query has no WHERE of its own; the ON builder's values reach join.getValues(),
        // so run can bind them.
        SqlConditionQueryUtils join = new SqlConditionQueryUtils().select("c2.config_key").from("zzb_sys_config", "c")
                .join("inner join", "zzb_sys_config", "c2", on);
        assertEquals(Collections.singletonList("d"), keys(run(join.toSql(), join.getValues())));
    }

    private static SqlSortRule sortBy(String column) {
        // Only the column is set; the tests expect the default direction of the rule to sort
        // ascending.
        SqlSortRule rule = new SqlSortRule();
        rule.setSortColumn(column);
        return rule;
    }
}
