/*
 * Finds a module's versioned SQL scripts in its jar or classes directory, picks the ones not yet
 * applied according to the version table, runs them in version order against the module or
 * platform data source, and records each applied version. initDBFrom and updateDBFrom both go
 * through doExecuteSql. doExecuteSql lists the files, splits off region-specific files when a
 * region is configured, filters each set against the latest recorded version, and passes them to
 * execSql. execSql reports progress through the listener and stops at the first script that fails.
 * Region scripts are recorded under "moduleId_region", so their history stays apart from the
 * module's common scripts.
 */
package com.telvirel.aizzbplatformcenter.runner.sqlhandle.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.modulemanage.ModuleDataMessenger;
import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbcommon.util.common.SpringContextHolder;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;
import com.telvirel.aizzbplatformcenter.runner.SqlUpdateConfig;
import com.telvirel.aizzbplatformcenter.runner.VersionComparator;
import com.telvirel.aizzbplatformcenter.runner.VersionComparatorDbVersion;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.MyScriptRunner;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.SqlExecInfo;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.SqlUpdateEventListener;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.SqlUpdateHandle;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.mapper.DbVersionMapper;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model.DbVersion;
import com.telvirel.aizzbplatformcenter.strategy.databack.DataBackStrategy;
import com.telvirel.aizzbplatformcenter.strategy.databack.DataBackUpFactory;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.jdbc.RuntimeSqlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class CommonSqlUpdateHandle implements SqlUpdateHandle {

	private static final String TYPE_CREATE = "CREATE";
	
	private static final String TYPE_UPDATE = "UPDATE";
	
	private static final String JAR_SUFFIX=".jar";
	
	private static final String CLASSES_SUFFIX="/classes/";
	
	private static final String SQL_SUFFIX=".sql";

	private Logger logger=LoggerFactory.getLogger(CommonSqlUpdateHandle.class);


	/**
	 * Non-platform modules always run their create scripts here, filtered against their own
	 * recorded versions. The platform module runs them only while its version table is missing;
	 * otherwise this reports success without running anything.
	 */
	@Override
	public SqlExecInfo initDBFrom(String moduleId, ModuleDataMessenger messenger,
								  ModuleDataMessenger platformDataMessenger, SqlUpdateConfig sqlUpdateConfig,
								  SqlUpdateEventListener updateEventListener) throws Exception {
		//在该模块下提供一个版本控制表是否存在
		if(!moduleId.equals(AizzbPlatformConst.MODULE_ID)){	//模块代码走我们的逻辑
			return doExecuteSql(moduleId,messenger, platformDataMessenger, sqlUpdateConfig, TYPE_CREATE, updateEventListener);
		}
		//版本表不存在时执行初始化脚本
		if(!dbVersionTableExists()){
			// An empty database has nothing to back up, nor the table that records a backup, so the
			// create scripts run without the upgrade backup; the update scripts after them have it.
			return doExecuteSql(moduleId,messenger, platformDataMessenger, sqlUpdateConfig, TYPE_CREATE, new SqlUpdateEventListener<Object>() {
				public void onBeforeUpdate() { }
				public void onCompleteDate() { updateEventListener.onCompleteDate(); }
				public void onException() { updateEventListener.onException(); }
				public Object getResult() { return updateEventListener.getResult(); }
			});
		}
		return new SqlExecInfo("无需执行初始化脚本",null,true);
	}
	
	/*
	 * 若版本控制表存在，则为更新脚本
	 * */
	private boolean dbVersionTableExists(){
		// Existence is judged only by whether the lookup throws, so a query that finds no row
		// still counts as the table existing.
		boolean exists=true;
		DbVersionMapper dbVersionMapper = (DbVersionMapper) SpringContextHolder.getBean("dbVersionMapper");
		try {
			dbVersionMapper.selectByPrimaryKey("1");
		} catch (Exception e) {
			exists=false;
			logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>版本控制的表并不去存在，需要重新创建");
		}
		return exists;
	}

	/*
	* 筛选新的更新脚本
	* */
	private Map<String, String> filterNewUpdateFiles(String moduleId, String dbOpType,  Map<String, String> fileNameMap,String initVersion,Boolean isSpecialUpdateFile) throws Exception {
		// An empty map is returned as is, and the version table is not queried.
		if(fileNameMap.isEmpty())
			return fileNameMap;
		// Region files are compared with the latest version recorded under "moduleId_region", the
		// same name execSql stores them under, so region scripts and common scripts advance
		// independently.
		if(isSpecialUpdateFile){
			String regionName = queryRegionForConfigure(moduleId);
			String prefix=calcSpecialUpdateFilePrefix(moduleId,regionName);
			DbVersion latestRegionDbVersion=getLatestDbVersion(prefix,dbOpType);
			fileNameMap =handlerMainDbVersion(latestRegionDbVersion,fileNameMap,dbOpType,initVersion,regionName);
		}else{
			//获取最后版本号信息
			DbVersion latestDbVersion = getLatestDbVersion(moduleId,dbOpType);
			fileNameMap =handlerMainDbVersion(latestDbVersion,fileNameMap,dbOpType,initVersion,null);
		}

		return fileNameMap;
	}

	private String calcSpecialUpdateFilePrefix(String moduleId,String regionValue){
		return String.format("%s_%s",moduleId,regionValue);
	}

	/**
	 * Removes from fileNameMap, in place, each file of the wrong kind or not newer than the
	 * baseline, and returns the same map. The baseline is the latest recorded version, or
	 * initVersion when none is found, for example when the table is empty or the lookup failed.
	 */
	private Map<String, String> handlerMainDbVersion(DbVersion latestDbVersion,Map<String, String> fileNameMap,String dbOpType,String initVersion,String regionName){
		String latestVersionNo =latestDbVersion==null?null:latestDbVersion.getDbVersion();

		//获取最后版本号
		String compareVersion=latestVersionNo==null?initVersion:latestVersionNo;
		//创建标志
		String fileNameStartFlag=TYPE_CREATE.equals(dbOpType)?VERSION_CREATE:VERSION_UPDATE;
		// Iterates over a copy of the keys because entries are removed inside the loop; removing
		// while iterating the live key set would throw ConcurrentModificationException.
		for (String fileName : new HashSet<String>(fileNameMap.keySet())) {

			// Names must have the form "<version>__<remark>.sql", so a name without "__", such as
			// "readme.sql", is dropped.
			String[] split = fileName.split("__");
			if(split.length<2){
				fileNameMap.remove(fileName);
				continue;
			}
			String namePrefix=split[0];
			if(regionName!=null)
				namePrefix=split[0].replace(regionName,"");
			//判断文件是否为创建文件 或 版本是不是没执行的最新版本
			if(!(namePrefix.startsWith(fileNameStartFlag)&&VersionComparator.compareBy(compareVersion, namePrefix))){
				fileNameMap.remove(fileName);
			}
		}

		return fileNameMap;
	}

	/**
	 * Returns the result of the last execSql call, or a success info when there are no common
	 * files and no region run happens.
	 */
	private SqlExecInfo doExecuteSql(String moduleId,ModuleDataMessenger messenger, ModuleDataMessenger platformDataMessenger,
			SqlUpdateConfig sqlUpdateConfig, String dbOpType, SqlUpdateEventListener updateEventListener)
					throws Exception {
		logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>开始执行初始化的sql模块为："+moduleId);
		SqlExecInfo sqlExecInfo=null;
		//获取该目录下的所有sql文件,筛选新的sql文件
		Map<String, String> fileNameToInnerPathMap = getUpgradeSqlFileNameAndPathInJar(messenger);
		String regionName = queryRegionForConfigure(moduleId);
		// With no region configured, every listed file is treated as a common script.
		if(StringUtils.isEmpty(regionName)){
			fileNameToInnerPathMap =filterNewUpdateFiles(moduleId,dbOpType,fileNameToInnerPathMap, sqlUpdateConfig.getInitVersion(),false);
			//执行sql
			sqlExecInfo=execSql(moduleId,fileNameToInnerPathMap,messenger,platformDataMessenger,dbOpType,
					sqlUpdateConfig,updateEventListener);
		}else{
			String specialUpdateFilePrefix = calcSpecialUpdateFilePrefix(moduleId, regionName);
			// Keys starting with "moduleId_region" are the region files added by
			// addModuleRegionMappingSqlFileMap. Stripping that prefix lets them parse like common
			// names; for module "m" and region "r", "m_rV1__x.sql" becomes "V1__x.sql".
			Map<String,String> commonFileNameToInnerPathMap = fileNameToInnerPathMap.entrySet().stream()
					.filter(m -> !isSpecialRegionUpdateFile(m.getKey(), specialUpdateFilePrefix))
					.collect(Collectors.toMap(m -> m.getKey(), m -> m.getValue()));
			//筛选出包含地区且符合 {region}的文件
			Map<String,String> specialRegionFileNameToInnerPathMap =fileNameToInnerPathMap.entrySet().stream()
					.filter(m -> isSpecialRegionUpdateFile(m.getKey(), specialUpdateFilePrefix))
					.collect(Collectors.toMap(m -> m.getKey().replace(specialUpdateFilePrefix,""), m -> m.getValue()));

			Map<String, String> moduleFileMap = filterNewUpdateFiles(moduleId, dbOpType,commonFileNameToInnerPathMap, sqlUpdateConfig.getInitVersion(),false);
			//获取新的地区数据文件
			Map<String, String> newRegionFileMap = filterNewUpdateFiles(moduleId, dbOpType,specialRegionFileNameToInnerPathMap, sqlUpdateConfig.getInitVersion(),true);

			// The check uses the unfiltered common map. When common files exist but none is new,
			// execSql still runs with an empty list, fires the before and complete events, and
			// returns success.
			if(CollectionUtil.isNotEmpty(commonFileNameToInnerPathMap)){
				//执行sql
				sqlExecInfo=execSql(moduleId,moduleFileMap,messenger,platformDataMessenger,dbOpType,
						sqlUpdateConfig,updateEventListener);
			}else{
				sqlExecInfo=new SqlExecInfo("没有需要执行的sql",null,true);
			}

			// Region scripts run only after the common run succeeded. They are executed with
			// "moduleId_region" as the module id, so their versions are stored under that name and
			// the listener receives a second round of events.
			if(sqlExecInfo.getExecFlag().equals(true) && newRegionFileMap.size() > 0){
				//执行sql
				sqlExecInfo=execSql(specialUpdateFilePrefix,newRegionFileMap,messenger,platformDataMessenger,dbOpType,
						sqlUpdateConfig,updateEventListener);
			}

		}
		return sqlExecInfo;
	}

	private boolean isSpecialRegionUpdateFile(String fileName,String specialFilePrefix){
		return fileName.startsWith(specialFilePrefix);
	}

	/**
	 * 获取模块中的sql文件名称及其路径
	 */
	private Map<String, String> getUpgradeSqlFileNameAndPathInJar(ModuleDataMessenger messenger) throws IOException {
		String path = messenger.getModuleLocationJarPath();
		// Common scripts sit under INIT_VERSIONTABLE_PATH/<moduleId>/<db type short name>/. When
		// no backup strategy matches the data source the short name is empty, and the prefix ends
		// in "<moduleId>//".
		String prefixFlag=INIT_VERSIONTABLE_PATH+messenger.getModuleId()+"/"+decideUpdateSqlFileDBTypeName(messenger)+"/";
		Map<String, String> resultMap = addModuleMappingSqlFileMap(path,prefixFlag,"");
		return addModuleRegionMappingSqlFileMap(path,messenger.getModuleId(),resultMap);
	}

	private String decideUpdateSqlFileDBTypeName(ModuleDataMessenger messenger){
		DataBackStrategy dataBase = DataBackUpFactory.getDataBase(messenger.getDataSourceProperties());
		if(dataBase!=null){
			return dataBase.getDataSourceTypeShortName();
		}
		return "";
	}

	private Map<String, String> addModuleRegionMappingSqlFileMap(String path,String moduleId, Map<String, String> resultMap) throws IOException {
		String regionName = queryRegionForConfigure(moduleId);
		//region设置的特定地区目录下的文件

		if(StringUtils.isNotEmpty(regionName)){
			// Region scripts sit under <moduleId>/region/<region>/. Their keys get the
			// "moduleId_region" prefix, so doExecuteSql can tell them apart after the merge.
			String prefixFlag = INIT_VERSIONTABLE_PATH+moduleId+"/region/"+regionName+"/";
			String namePrefix=calcSpecialUpdateFilePrefix(moduleId,regionName);
			Map<String, String> regionSqlFile = addModuleMappingSqlFileMap(path,prefixFlag,namePrefix);
			resultMap.putAll(regionSqlFile);
		}
		return resultMap;
	}

	/**
	 * Maps namePrefix plus the file name either to an entry name inside the jar or, for an
	 * exploded classes directory, to a filesystem path; any other kind of path gives an empty map.
	 */
	private Map<String, String> addModuleMappingSqlFileMap(String path, String prefixFlag,String namePrefix) throws IOException {
		Map<String, String> resultMap = new HashMap<>();
		//jar包情况
		if(path.endsWith(JAR_SUFFIX)){
			// The path is URL-decoded first, so an encoded segment such as "%20" becomes a space
			// before the jar is opened; try-with-resources closes the jar.
			try (JarFile localJarFile = new JarFile(new File(URLDecoder.decode(path, "UTF-8")))) {
				Enumeration<JarEntry> entries = localJarFile.entries();
				while(entries.hasMoreElements()){
					JarEntry jarEntry = entries.nextElement();
					String innerPath = jarEntry.getName();
					//判断该路径是否为sql文件所在路径
					if(innerPath.startsWith(prefixFlag)&&innerPath.endsWith(SQL_SUFFIX)){
						String fileName = extractFileNameFromInnerPath(innerPath,prefixFlag);
						if(fileName!=null){
							resultMap.put(namePrefix+fileName, innerPath);
						}
					}
				}
			}
		}else if(path.endsWith(CLASSES_SUFFIX)){  //调试状态
			// The path already ends in "/classes/", so the prefix is appended directly to form the
			// script directory.
			String classesPath=path+prefixFlag;
			File file = new File(classesPath);
			if(file.isDirectory()){
				File[] files = file.listFiles();
				for (File innerFile : files) {
					if(innerFile.getName().toLowerCase().endsWith(SQL_SUFFIX))
						resultMap.put(namePrefix+innerFile.getName(), classesPath+innerFile.getName());
				}
			}
		}
		return resultMap;
	}

	/**读取模块配置的地区*/
	private String queryRegionForConfigure(String moduleId){
		// Reads property "aizzb.<moduleId>.sqlexc.moulde"; null or empty means no region. It is
		// read again on each call, several times per run.
		Environment environment = (Environment)SpringContextHolder.getBean("environment");
		return environment.getProperty(String.format("aizzb.%s.sqlexc.moulde",moduleId));
	}
	
	private String extractFileNameFromInnerPath(String innerPath,String prefixFlag){
		// Only direct children of the prefix directory are accepted. With prefix "p/m/mysql/",
		// "p/m/mysql/V1__a.sql" gives "V1__a.sql", while "p/m/mysql/sub/V1__a.sql" leaves
		// "sub/V1__a.sql" and returns null.
		String fileName = innerPath.replace(prefixFlag, "");
		if(fileName.indexOf("/")>=0){
			return null;
		}
		return fileName;
	}
	
	private SqlExecInfo execSql(String moduleId, Map<String, String> fileNameToFilePathMap,
			ModuleDataMessenger messenger,
			ModuleDataMessenger platformDataMessenger, String dbOpType, SqlUpdateConfig sqlUpdateConfig,
			SqlUpdateEventListener updateEventListener) throws Exception {
		List<String> fileNameList = new ArrayList<>(fileNameToFilePathMap.keySet());
		//文件排序，保证执行顺序
		Collections.sort(fileNameList,(fileName1,fileName2)->{
			String version1 = fileName1.split("__")[0];
			String version2 = fileName2.split("__")[0];
			return VersionComparator.compare(version1, version2);
		});
		//执行前事件
		updateEventListener.onBeforeUpdate();
		boolean isCreate = TYPE_CREATE.equals(dbOpType);
		Class<? extends ModuleDataMessenger> messengerClass = messenger.getClass();
		//获取数据源，连接信息
		DataSource dataSource = messenger.getDataSource();
		String driverClassName = messenger.getDataSourceProperties().getDriverClassName();
		DbVersionMapper dbVersionMapper = (DbVersionMapper) SpringContextHolder.getBean("dbVersionMapper");

		for (String name : fileNameList) {
			String[] split = name.split("__");
			String innerPath = fileNameToFilePathMap.get(name);
			// Jar entries resolve through the messenger's class loader. When that finds nothing,
			// the value is opened as a filesystem path, as the classes-directory branch produces.
			InputStream inputStream = messengerClass.getClassLoader().getResourceAsStream(innerPath);
			if(inputStream==null){
				inputStream = new FileInputStream(innerPath);
			}
			// For example, "V1.2__aizzb_menu.sql" gives version part "V1.2" and remark
			// "aizzb_menu".
			String remark = split[1].replace(SQL_SUFFIX, "");
			String finalVersion=VersionComparator.formatVersion(split[0]);
			boolean execReturnFlag=false;
			// Remarks starting with "aizzb" run against the platform data source; all other
			// scripts run against the module's own. Each file gets a new connection, which
			// execVersionFile closes.
			if(remark.startsWith("aizzb")){
				execReturnFlag=execVersionFile(inputStream,platformDataMessenger.getDataSource().getConnection(),
						platformDataMessenger.getDataSourceProperties().getDriverClassName(),sqlUpdateConfig.getEncode(),sqlUpdateConfig.getLineScript());
			}else{
				//如果是bizCode模块，且主库和资源库数据源相同，则跳过执行
				if (remark.startsWith("bizcode") && hasSameDataSource(messenger, platformDataMessenger)) {
					logger.info("同数据源，无需执行码值类更新操作： " + name);
					continue;
				}
				execReturnFlag=execVersionFile(inputStream,dataSource.getConnection(),
						driverClassName,sqlUpdateConfig.getEncode(),sqlUpdateConfig.getLineScript());
			}
			
			// Files that ran before the failing one keep their version records; the returned info
			// carries the failing version.
			if(!execReturnFlag){
				updateEventListener.onException();
				String errorMsg=isCreate?"执行此版本初始化出问题":"执行此版本升级出问题";
				return new SqlExecInfo(errorMsg,finalVersion,false);
			}

			//判断是否是所要更新的库中增加一条执行成功的版本脚本信息
			if(moduleId.equals(AizzbPlatformConst.MODULE_ID) && !dbOpType.equals(TYPE_CREATE) ){
				DbVersion dbversionNew=createDbVersion(moduleId,finalVersion,dbOpType,remark);
				dbversionNew.setId(GuidUtil.get());
				dbVersionMapper.insert(dbversionNew);
			}else if(!moduleId.equals(AizzbPlatformConst.MODULE_ID)) {
				DbVersion dbversionNew=createDbVersion(moduleId,finalVersion,dbOpType,remark);
				dbversionNew.setId(GuidUtil.get());
				dbVersionMapper.insert(dbversionNew);
			}
		}

		updateEventListener.onCompleteDate();
		return new SqlExecInfo("执行sql成功",null,true);
	}

	private boolean hasSameDataSource(ModuleDataMessenger messenger, ModuleDataMessenger platformDataMessenger) {

		HostInfo hostInfo1 = DataBackStrategy.generateHostInfo(messenger.getDataSourceProperties());
		HostInfo hostInfo2 = DataBackStrategy.generateHostInfo(platformDataMessenger.getDataSourceProperties());
		// The two sources count as the same when the HostInfo values built from their properties
		// have equal string forms.
		return hostInfo1.toString().equals(hostInfo2.toString());
	}

	public DbVersion createDbVersion(String moduleId,String finalVersion,String type,String remark) {
		// Builds an active record (delFlag "0") with a fresh id and the current time.
		DbVersion dbVersion = new DbVersion();
		dbVersion.setCreateDate(new Date());
		dbVersion.setType(type);
		dbVersion.setDbVersion(finalVersion);
		dbVersion.setDelFlag("0");
		dbVersion.setId(GuidUtil.get());
		dbVersion.setMouldeName(moduleId);
		dbVersion.setRemarks(remark);
		return dbVersion;
	}
	
	@Override
	public SqlExecInfo updateDBFrom(String moduleId,ModuleDataMessenger messenger,
			ModuleDataMessenger platformDataMessenger, SqlUpdateConfig sqlUpdateConfig,
			SqlUpdateEventListener updateEventListener) throws Exception {
		// Runs update scripts for any module, the platform included, without checking whether the
		// version table exists.
		return doExecuteSql(moduleId,messenger, platformDataMessenger, sqlUpdateConfig, TYPE_UPDATE, updateEventListener);
	}
	/*
	 * 从版本控制表获取最新版本
	 */
	public DbVersion getLatestDbVersion(String moduleId,String type) throws Exception {

		// Any failure during the lookup, such as a missing table, is logged at debug and gives
		// null, which callers treat as no recorded version.
		DbVersionMapper dbVersionMapper = (DbVersionMapper) SpringContextHolder.getBean("dbVersionMapper");
		DbVersion version = null;
		try{
			List<DbVersion> versionByModule = dbVersionMapper.getVersionByMoulde(moduleId,type);
			//获取数据库中版本最高的记录对象
			version =null;
			if(versionByModule!=null && versionByModule.size()>0){
				// reversed() applies to the whole chain: versions sort descending, and among equal
				// versions the later create date comes first. Element 0 is therefore the highest
				// and most recent record.
				Collections.sort(versionByModule,new VersionComparatorDbVersion().thenComparing(DbVersion::getCreateDate).reversed()); //降序对集合进行排序
				version = versionByModule.get(0);
			}
		} catch (Exception e) {
			logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>版本控制的表并不去存在，需要重新创建");
		}

		return version;
	}
	
	
	/**
	 * 执行sql脚本
	 * @param in sql
	 * @param connection 数据库连接
	 * @param driverClassName 驱动类名
	 * @param encode 脚本编码
	 * @param lineScript true:按分隔符逐条执行,false:整体执行
	 * @return 执行是否成功
	 */
	private boolean execVersionFile(InputStream in, Connection connection, String driverClassName, String encode, boolean lineScript) throws SQLException, IOException {
		BufferedReader br = null;
		MyScriptRunner runner = null;
		try {
			// The connection passed in is owned here and is closed in finally through the runner,
			// whether the script succeeds or fails.
			runner = new MyScriptRunner(connection, driverClassName);
			if(lineScript){
				runner.setDelimiter(";");
			}else{
				runner.setSendFullScript(true);
			}
            br = new BufferedReader(new InputStreamReader(in,encode));
            // With the MySQL driver the whole script is always sent in one piece, overriding
            // lineScript.
            if(DataSourceUtil.getMySQLDriverClassName().equals(driverClassName)){
            	runner.setSendFullScript(true);
            }
			runner.runScript(br);
		} catch (RuntimeSqlException e) {
			// Only RuntimeSqlException becomes a false result; other SQL or IO errors propagate to
			// the caller.
			logger.error(e.getMessage(), e);
			return false;
		} finally {
			// Closing the reader also closes the script's input stream.
			if (br != null)
				br.close();
			if(runner!=null)
				runner.closeConnection();
		}
		return true;
	}
}
