/*
 * Maps JDBC URLs to a database type and a JDBC driver class name, and maps module ids to
 * table-name prefixes and to paired alternate module ids. Every lookup reads static maps that the
 * static initializer fills, so all callers share the same state. registerDriverClassNames can
 * overwrite driver entries from Spring environment properties, and every later lookup sees those
 * values. getAllTables lists table names through JDBC metadata, and getMoudleDataBaseTableSuffix
 * can then narrow that list to one module's prefixes. isWinOS is a separate check of the operating
 * system name.
 */
package com.telvirel.aizzbcommon.util.common;

import cn.hutool.core.collection.ListUtil;

import dm.jdbc.driver.DmdbConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.util.Assert;

public class DataSourceUtil {
	private static final String DATASOURCE_TYPE_MYSQL = "mysql";
	private static final String DATASOURCE_TYPE_DM = "dm";
	private static final String DATASOURCE_TYPE_KINGBASE = "kingbase";

	private static final String DATASOURCE_TYPE_HIGHGO = "highgo";

	/**
	 * Driver class names keyed by database type. It starts with built-in defaults, and
	 * registerDriverClassName can replace any entry or add a new type key.
	 */
	private static Map<String, String> datasourceToDriverClassMap = new HashMap<>();
	/**
	 * Keyed by module id. Each value lists the prefixes that getMoudleDataBaseTableSuffix compares
	 * against table names without regard to case. A module with no entry selects no tables.
	 */
	private static Map<String, List<String>> databaseTotableSuffixMap = new HashMap<>();
	/**
	 * This map and the next hold the same pairs in opposite directions, so an entry added to one
	 * needs its mirror in the other for both lookups to agree.
	 */
	private static Map<String, String> moudeleIdToDataSourceMoudleIdMap = new HashMap<>();
	private static Map<String, String> dataSourceMoudleIdToMoudeleIdMap = new HashMap<>();

	static {
		datasourceToDriverClassMap.put(DATASOURCE_TYPE_DM, "dm.jdbc.driver.DmDriver");

		datasourceToDriverClassMap.put(DATASOURCE_TYPE_KINGBASE, "com.kingbase8.Driver");

		datasourceToDriverClassMap.put(DATASOURCE_TYPE_HIGHGO, "com.highgo.jdbc.Driver");

		datasourceToDriverClassMap.put(DATASOURCE_TYPE_MYSQL, "com.mysql.cj.jdbc.Driver");

		databaseTotableSuffixMap.put("aizzb", ListUtil.toList("zzb_"));
		databaseTotableSuffixMap.put("familymajor", ListUtil.toList("fam_"));
		databaseTotableSuffixMap.put("eradudit", ListUtil.toList("erad_"));
		databaseTotableSuffixMap.put("500073", ListUtil.toList("gbs_","temp_"));
		databaseTotableSuffixMap.put("inspectiontour", ListUtil.toList("insp_"));
		databaseTotableSuffixMap.put("rim", ListUtil.toList("rim_","NUMBER_"));
		databaseTotableSuffixMap.put("jsjd", ListUtil.toList("jsjd_"));
		databaseTotableSuffixMap.put("lxmeeting", ListUtil.toList("lxmt_"));
		databaseTotableSuffixMap.put("statisticscenter", ListUtil.toList("t_","yl_"));
		databaseTotableSuffixMap.put("message", ListUtil.toList("zzb_oa"));
		databaseTotableSuffixMap.put("zsh", ListUtil.toList("per_"));
		databaseTotableSuffixMap.put("employ", ListUtil.toList("emp_"));
		databaseTotableSuffixMap.put("seek", ListUtil.toList("seek_"));

		moudeleIdToDataSourceMoudleIdMap.put("aizzb","sys");
		moudeleIdToDataSourceMoudleIdMap.put("message","workTogether");
		moudeleIdToDataSourceMoudleIdMap.put("statisticscenter","leaderInquiry_web");


		dataSourceMoudleIdToMoudeleIdMap.put("sys","aizzb");
		dataSourceMoudleIdToMoudeleIdMap.put("workTogether","message");
		dataSourceMoudleIdToMoudeleIdMap.put("leaderInquiry_web","statisticscenter");
	}

	/**
	 * 判断数据源的类型
	 *
	 * @param url jdbc url
	 */
	public static String determineDataSourceTypeFromURL(String url) {
		Assert.notNull(url, "错误的数据源URL： " + url);
		String[] split = url.split(":");
		Assert.isTrue(split.length > 2, "错误的数据源URL： " + url);
		String type = split[1];
		if (DATASOURCE_TYPE_MYSQL.equals(type)) {
			return DATASOURCE_TYPE_MYSQL;
		}
		if (DATASOURCE_TYPE_DM.equals(type)) {
			return DATASOURCE_TYPE_DM;
		}
		if (DATASOURCE_TYPE_HIGHGO.equals(type)) {
			return DATASOURCE_TYPE_HIGHGO;
		}
		if (type.contains(DATASOURCE_TYPE_KINGBASE)) {
			return DATASOURCE_TYPE_KINGBASE;
		}
		throw new IllegalArgumentException("无法识别的数据源URL: " + url);
	}

	/**
	 * 判断数据库的DriverClassName
	 *
	 * @param url jdbc url
	 */
	public static String determineDriverClassNameFromUrl(String url) {
		// The result reflects any overrides registered before the call, so
		// registerDriverClassNames must run first for configured drivers to take effect.
		String driverClassName = datasourceToDriverClassMap.get(determineDataSourceTypeFromURL(url));
		Assert.notNull(driverClassName, "无法找到对应的数据驱动名称： " + url);
		return driverClassName;
	}

	/**
	 * Reads the properties spring.datasource.drivers.dm, .mysql, .kingbase and .highgo.
	 */
	public static void registerDriverClassNames(ConfigurableEnvironment environment) {
		registerDriverClassName(DATASOURCE_TYPE_DM, environment);
		registerDriverClassName(DATASOURCE_TYPE_MYSQL, environment);
		registerDriverClassName(DATASOURCE_TYPE_KINGBASE, environment);
		registerDriverClassName(DATASOURCE_TYPE_HIGHGO, environment);
	}

	public static String getMySQLDriverClassName() {
		return datasourceToDriverClassMap.get(DATASOURCE_TYPE_MYSQL);
	}

	public static String getKingbaseDriverClassName() {
		return datasourceToDriverClassMap.get(DATASOURCE_TYPE_KINGBASE);
	}

	public static String getHighgoDriverClassName() {
		return datasourceToDriverClassMap.get(DATASOURCE_TYPE_HIGHGO);
	}

	public static String getDMDriverClassName() {
		return datasourceToDriverClassMap.get(DATASOURCE_TYPE_DM);
	}

	public static void registerDriverClassName(String dbType, ConfigurableEnvironment environment) {
		// A missing or blank property leaves the current entry in place. A non-blank one replaces
		// it for every later caller of the shared static map.
		String property = environment.getProperty("spring.datasource.drivers." + dbType);
		if (!StringUtils.isBlank(property)) {
			datasourceToDriverClassMap.put(dbType, property);
		}
	}


	public static List<String> getMoudleDataBaseTableSuffix(String moduleId,List<String> allTables,boolean isDmDataBase,boolean sameDatabaseFlag) {
		// The whole list is returned unchanged when moduleId is empty or sameDatabaseFlag is
		// false, but only if allTables is non-empty. Otherwise filtering applies, and an unknown
		// module or an empty table list yields a new empty list.
		if(StringUtils.isEmpty(moduleId) && CollectionUtils.isNotEmpty(allTables)) {
			return allTables;
		}
		if(!sameDatabaseFlag && CollectionUtils.isNotEmpty(allTables)) {
			return allTables;
		}
		List<String> resultList = new ArrayList<>();
		List<String> tableSuffixList = DataSourceUtil.databaseTotableSuffixMap.get(moduleId);
		if(CollectionUtils.isNotEmpty(tableSuffixList)) {
			if(!isDmDataBase) {
				// Prefixes are compared without regard to case, and results are grouped in prefix
				// order. For example, module "aizzb" with ["ZZB_USER", "fam_x"] gives
				// ["ZZB_USER"]. A table that matches two prefixes of the same module is added once
				// per prefix.
				tableSuffixList.stream().forEach(m -> {
					List<String> collect  = allTables
							.stream()
							.filter(t -> t.toLowerCase().startsWith(m.toLowerCase()))
							.collect(Collectors.toList());
					resultList.addAll(collect);
				});
			} else {
				// 达梦的表名带有模式前缀，按点号后的部分匹配
				tableSuffixList.stream().forEach(m -> {
					// Only the text after the first dot is compared, so "S.ZZB_USER" matches
					// "zzb_". Names without a dot are dropped.
					List<String> collect  = allTables
							.stream()
							.filter(t -> t.contains(".") && t.substring(t.indexOf(".") + 1).toLowerCase().startsWith(m.toLowerCase()))
							.collect(Collectors.toList());
					resultList.addAll(collect);
				});
			}
		}
		return resultList;
	}



	public static List<String> getAllTables(String schema,DataSource dataSource,DmdbConnection dmdbConnection) {
		List<String> list = new ArrayList<>();
		Connection connection = null;
		try {
			// A pooled connection is taken even when a DM connection is supplied. It is then
			// closed and replaced, and the schema argument gives way to the DM connection's
			// current schema. The finally block closes whichever connection is current, so a
			// supplied DM connection is closed on return.
			connection = dataSource.getConnection();

			if(dmdbConnection != null) {
				connection.close();
				connection = dmdbConnection;
				schema = connection.getSchema();
			}
			DatabaseMetaData metaData = connection.getMetaData();
			// A null name pattern lists every table in the catalog and schema. Only type TABLE is
			// requested, so views are excluded, and only the bare TABLE_NAME is kept.
			ResultSet resultSet = metaData.getTables(connection.getCatalog(),schema, null, new String[]{"TABLE"});
			while (resultSet.next()) {
				String tableName = resultSet.getString("TABLE_NAME");
				list.add(tableName);
			}
			if (CollectionUtils.isNotEmpty(list)) {
				// Drops zzb_sys_backup in any letter case.
				list = list.stream().filter(l -> !l.equalsIgnoreCase("zzb_sys_backup")).collect(Collectors.toList());
			}
		} catch (Exception exception) {
			// Any failure prints the stack trace and returns an empty list, so a caller cannot
			// tell an error apart from a schema with no tables.
			exception.printStackTrace();
			return Lists.newArrayList();
		} finally {
			try {
				if (connection != null){
					connection.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 判断系统是否是Windows系统 是的话返回True
	 */
	public static boolean isWinOS(){

		// True when os.name starts with "win" in any letter case.
		String os = System.getProperties().getProperty("os.name");

		if(os.toLowerCase().startsWith("win")){
			return Boolean.TRUE;
		}else {
			return Boolean.FALSE;
		}
	}

	/**
	 * Returns the paired id, or null when the module has no entry. getMappingDataBaseId does the
	 * reverse lookup.
	 */
	public static String getMappingMoudleId(String moudleId) {
		if(moudeleIdToDataSourceMoudleIdMap.containsKey(moudleId)) {
			return moudeleIdToDataSourceMoudleIdMap.get(moudleId);
		} else {
			return null;
		}
	}

	public static String getMappingDataBaseId(String moudleId) {
		if(dataSourceMoudleIdToMoudeleIdMap.containsKey(moudleId)) {
			return dataSourceMoudleIdToMoudeleIdMap.get(moudleId);
		} else {
			return null;
		}
	}


}
