/*
 * Backs up and restores a Highgo database by running pg_dump and pg_restore in custom format.
 * getHostInfo parses the JDBC URL into host, port and database. It also stores the first URL
 * parameter value in the static schema field, which generateBackupDbCmd later reads to qualify
 * tables, so getHostInfo must have run before a table-limited export. exportDatabaseTool and
 * restoreData build a command and run it through cmd or /bin/sh, with exePath as the working
 * directory. They drain both output streams on separate threads and report the outcome as a
 * boolean instead of throwing.
 */
package com.telvirel.aizzbplatformcenter.strategy.databack;

import com.telvirel.aizzbcommon.config.JasyptConfig;
import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

public class  HighgoDataBackStrategy implements DataBackStrategy {
	private static final Logger log = LoggerFactory.getLogger(HighgoDataBackStrategy.class);
	/**
	 * Shared by all instances. Only getHostInfo writes it, and only when the URL carries a
	 * parameter; otherwise it keeps its previous value, which starts as null.
	 */
	static String schema = null;

	private static String generateBackupDbCmd(String ip, String port, String userName, String password, String databaseName, String savePath, String fileName,
											  String dumpPath, List<String> tableList, String moduleId, boolean sameDatabaseFlag) {
		// 获取当前操作系统名称并选择对应的命令
		String cmd = "";
		String os = System.getProperties().getProperty("os.name");
		// The tool is named relative to the working directory, which the callers set to exePath,
		// so "./pg_dump" runs the binary found there.
		if (DataSourceUtil.isWinOS()) {
			cmd = "pg_dump.exe ";
		} else {
			cmd = "./pg_dump ";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(cmd).append("--verbose --host ").append(ip).append(" --port ").append(port).append(" --username ").append(userName)
				.append(" --format custom --file ").append(savePath).append(fileName)
				.append(" ").append(databaseName);
		// Tables are limited only when the module shares the database and a table list is given;
		// otherwise the whole database named at the end is dumped.
		if (sameDatabaseFlag && CollectionUtils.isNotEmpty(tableList)) {
			List<String> tableSuffix = DataSourceUtil.getMoudleDataBaseTableSuffix(moduleId, tableList, false, sameDatabaseFlag);
			if (CollectionUtils.isNotEmpty(tableSuffix)) {
				// Keeps the part after the first dot and puts the URL schema in front. With schema
				// "biz", "app.t_user" becomes " -t biz.t_user"; a name with no dot (indexOf gives
				// -1) is used whole.
				String tableStr = tableSuffix.stream().map(s -> " -t "+schema +"."+s.substring(s.indexOf(".")+1)).collect(Collectors.joining());
				builder.append(tableStr);
			}
		}
		// In the logged copy, every occurrence of the user name and the password is replaced by
		// its Jasypt-encrypted form; the returned command is unchanged.
		log.info("当前系统为：{},cmd命令为：{}", os, builder.toString().replace(userName, JasyptConfig.stringEncryptor().encrypt(userName)).replace(password, JasyptConfig.stringEncryptor().encrypt(password)));
		return builder.toString();
	}

	private static String generateRevertDbCmd(HostInfo hostInfo, String dataFile, DataSourceProperties props) {
		// 获取当前操作系统名称并选择对应的命令
		String os = System.getProperties().getProperty("os.name");
		String cmd = "";
		if (DataSourceUtil.isWinOS()) {
			cmd = "pg_restore.exe ";
		} else {
			cmd = "./pg_restore ";
		}
		StringBuilder builder = new StringBuilder();
		// The restore targets the host, port and database parsed from the URL but takes the user
		// name from the properties.
		builder.append(cmd).append("--verbose --host ").append(hostInfo.getHost()).append(" --port ").append(hostInfo.getPort())
				.append(" --username ").append(props.getUsername()).append(" --dbname ").append(hostInfo.getDataBase()).append(" --format custom ").append(dataFile);
		// Logs the command with the user name and password replaced by placeholders.
		log.info("当前系统为：{},cmd命令为：{}", os, builder.toString().replace(props.getUsername(), "{USERNAME}").replace(props.getPassword(), "{PASSWORD}"));
		return builder.toString();
	}


	@Override
	public HostInfo getHostInfo(DataSourceProperties dataSourceProperties, DataSource dataSource) {
		String url = dataSourceProperties.getUrl();
		String host = "";
		int port = 0;
		String dataBase = "";
		if (!StringUtils.isEmpty(url)) {
			String[] split = url.split(":");
			if (split.length == 4) {
				host = split[2].replace("//", "");
				String portSplit = split[3];
				port = Integer.parseInt(portSplit.substring(0, portSplit.indexOf("/")));
				dataBase = portSplit.substring(portSplit.indexOf("/") + 1, portSplit.contains("?") ? portSplit.indexOf("?") : portSplit.length());
				if (portSplit.contains("=")) {
					String schemaSpl = portSplit.split("=")[1];
					schema = schemaSpl.contains("&") ? schemaSpl.substring(0, schemaSpl.indexOf("&")) : schemaSpl;
				}
			}
		}
		HostInfo hostInfo = new HostInfo().setHost(host).setPort(port).setDataBase(dataBase);
		// Lists the tables of the static schema, which may still be null if no URL so far carried
		// a parameter.
		List<String> tables = DataSourceUtil.getAllTables(schema, dataSource, null);
		if (CollectionUtils.isNotEmpty(tables)) {
			hostInfo.setTableNames(tables);
		}

		return hostInfo;
	}

	@Override
	public String getDataSourceTypeShortName() {
		return "highgo";
	}

	@Override
	public String getDriverClassName() {
		return DataSourceUtil.getHighgoDriverClassName();
	}

	@Override
	public boolean exportDatabaseTool(String ip, String port, String userName, String password, String savePath, String fileName,
									  String databaseName, String exePath, List<String> tableList, String moduleId, boolean sameDatabaseFlag) {
		log.info("文件备份存放地址：" + savePath);
		// The directory is created if missing. savePath is joined directly to fileName, so it must
		// already end with a separator.
		File saveFile = new File(savePath);
		if (!saveFile.exists()) {
			saveFile.mkdirs();
		}

		boolean success = false;
		Process process = null;
		try {
			// 生成数据库导出命令语句
			String cmd = generateBackupDbCmd(ip, port, userName, password, databaseName, savePath, fileName, exePath, tableList, moduleId, sameDatabaseFlag);
			log.info("执行文件存放地址：" + exePath);
			// 执行数据库导出命令
			if(DataSourceUtil.isWinOS()){
				// Running through a shell lets the single command string be split into arguments.
				// exePath becomes the working directory where the tool is looked up.
				process = Runtime.getRuntime().exec(new String[]{"cmd", "/C", cmd}, null, new File(exePath));
			}else{
				process = Runtime.getRuntime().exec(new String[]{"/bin/sh", "-c", cmd}, null, new File(exePath));
			}
			// --verbose 的输出写在错误流，需读走，避免缓冲区写满导致进程阻塞
			final InputStream errorStream = process.getErrorStream();
			final InputStream inputStream = process.getInputStream();
			StringBuffer outputLog = new StringBuffer();
			// Both readers append to one StringBuffer, whose methods are synchronized, so the two
			// threads can share it; they are not joined before waitFor.
			new Thread(() -> this.processStreamWriteString(inputStream, outputLog)).start();
			new Thread(() -> this.processStreamWriteString(errorStream, outputLog)).start();
			// Only a zero exit code counts as success. The thrown exception is caught below, so
			// the method then returns false.
			if (process.waitFor() != 0) {
				log.info("备份失败，命令执行不成功");

				throw new Exception("备份失败，命令执行不成功" + "，命令地址为：" + exePath);
			}
			success = true;
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>数据库备份成功<<<<<<<<<<<<<<<<<<<<<<<<<<");
		} catch (Exception e) {
			log.error(">>>>>>>>>>>>>>>>>>>> database backup exception：" + e.getMessage(), e);
		}
		return success;
	}

	@Override
	public boolean restoreData(DataSourceProperties dataSourceProperties, DataSource dataSource, String dataFilePath, String exePath) {
		File dataFile = new File(dataFilePath);
		HostInfo hostInfo = this.getHostInfo(dataSourceProperties, dataSource);
		// Starts true and is cleared only in the catch block, so any exception, error text or
		// non-zero exit yields false.
		boolean success = true;
		Process process = null;
		/**
		 * 错误日志输出
		 */
		StringBuffer errorLog = new StringBuffer();
		try {
			// 生成数据库导入命令语句
			String cmd = generateRevertDbCmd(hostInfo, dataFilePath, dataSourceProperties);
			// 执行数据库导入命令
			log.info("执行文件存放地址：" + dataFilePath);
			if(DataSourceUtil.isWinOS()){
				process = Runtime.getRuntime().exec(new String[]{"cmd", "/C", cmd}, null, new File(exePath));
			}else{
				process = Runtime.getRuntime().exec(new String[]{"/bin/sh", "-c", cmd}, null, new File(exePath));
			}
			final InputStream errorStream = process.getErrorStream();
			final InputStream inputStream = process.getInputStream();
			Thread inputReader = new Thread(() -> this.processStreamWriteString(inputStream, errorLog));
			Thread errorReader = new Thread(() -> this.processStreamWriteString(errorStream, errorLog));
			inputReader.start();
			errorReader.start();
			log.info("begin shell restore ...");
			// Both readers are joined before errorLog is inspected, so it holds all the output
			// they kept.
			inputReader.join();
			errorReader.join();
			// A line containing "ERROR" fails the restore even when the exit code would be 0.
			if (errorLog != null && errorLog.length() > 0 && errorLog.toString().contains("ERROR")) {
				log.error("[shell exec error]:" + errorLog);
				throw new Exception("shell :：" + exePath + "[shell exec error]:" + errorLog);
			}
			if (process.waitFor() == 0) {
				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>> database restore success <<<<<<<<<<<<<<<<<<<<<<<<<<");
			} else {
				throw new Exception("shell :：" + exePath + "[shell exec error]:" + errorLog);
			}
		} catch (Exception e) {
			success = false;
			log.error(">>>>>>>>>>>>>>>>>>>>database restore exception ：" + e.getMessage(), e);
		}
		return success;
	}

	private void processStreamWriteString(InputStream inputStream, StringBuffer errorLog) {
		BufferedReader err = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		try {
			// Stops reading once the buffer holds "ERROR", so output after the first error line is
			// dropped. Lines are appended without separators.
			while ((line = err.readLine()) != null && !errorLog.toString().contains("ERROR")) {
				if (line != null) {
					errorLog.append(line);
				}

			}
		} catch (IOException e) {
			throw new RuntimeException("[shell exec error]:" + errorLog, e);
		} finally {
			try {
				// The stream is closed even when reading stops early.
				inputStream.close();
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}
	}

}
