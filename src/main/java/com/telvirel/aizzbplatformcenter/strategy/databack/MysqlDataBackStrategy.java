/*
 * Backs up and restores a MySQL database with the mysqldump and mysql clients. getHostInfo parses
 * the JDBC URL itself. The export builds either a table-limited or a whole-database mysqldump
 * command. The restore feeds a dump file to mysql through shell redirection. Both pass the command
 * and the tool directory to DataBackStrategy.executeCmd and report a zero exit code as true.
 */
package com.telvirel.aizzbplatformcenter.strategy.databack;

import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

public class MysqlDataBackStrategy implements DataBackStrategy {
	private static final Logger log = LoggerFactory.getLogger(MysqlDataBackStrategy.class);
	/**
	 * Passed to getAllTables as the schema argument when tables are listed.
	 */
	private static final String SCHEMA = "root";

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
				dataBase = portSplit.substring(portSplit.indexOf("/") + 1);
				if (dataBase.contains("?")) {
					dataBase = dataBase.substring(0, dataBase.lastIndexOf("?"));
				}
			}
		}
		HostInfo hostInfo = new HostInfo().setHost(host).setPort(port).setDataBase(dataBase);
		List<String> tables = DataSourceUtil.getAllTables(SCHEMA, dataSource, null);
		if (CollectionUtils.isNotEmpty(tables)) {
			hostInfo.setTableNames(tables);
		}
		return hostInfo;
	}

	@Override
	public String getDataSourceTypeShortName() {
		return "mysql";
	}

	/**
	 * 执行系统命令, 返回执行结果
	 *  @param hostIP 主机ip
	 * @param hostPort 端口
	 * @param userName 用户名
	 * @param password 密码
	 * @param savePath 备份数据的存放路径
	 * @param fileName 备份数据的文件名称
	 * @param databaseName 数据库名
	 * @param winPan
	 * @param tableList
	 * @param sameDatabaseFlag
	 */
	@Override
	public boolean exportDatabaseTool(String hostIP, String hostPort, String userName, String password,
									  String savePath, String fileName, String databaseName, String winPan, List<String> tableList, String moduleId, boolean sameDatabaseFlag) {
		File saveFile = new File(savePath);
		if (!saveFile.exists()) { // 如果目录不存在
			saveFile.mkdirs(); // 创建文件夹
		}
		// Makes savePath + fileName name a file inside the directory.
		if (!savePath.endsWith(File.separator)) {
			savePath = savePath + File.separator;
		}

		try {
			StringBuilder stringBuilder = new StringBuilder();
			// In the table-limited form the database name comes first and the suffixes follow
			// --tables, e.g. "mysqldump app -R -E ... --tables t_a t_b". -R and -E also dump
			// routines and events.
			if (sameDatabaseFlag && CollectionUtils.isNotEmpty(tableList)) {
				List<String> tableSuffix = DataSourceUtil.getMoudleDataBaseTableSuffix(moduleId, tableList, false, sameDatabaseFlag);
				if (CollectionUtils.isNotEmpty(tableSuffix)) {
					String tableStr = tableSuffix.stream().collect(Collectors.joining(" "));
					stringBuilder.append("mysqldump ").append(databaseName).append(" -R -E -h").append(hostIP).append(" -P").append(hostPort);
					stringBuilder.append(" -u").append(userName).append(" -p").append(password);
					stringBuilder.append(" --tables "+tableStr+" --result-file=").append(savePath + fileName).append(" --default-character-set=utf8");
				}
			}
			// Reached when the module has its own database, no tables were given, or no suffix
			// matched. In that case the whole database is dumped with --databases.
			if (StringUtils.isEmpty(stringBuilder.toString())){
				stringBuilder.append("mysqldump ").append(" -R -E -h").append(hostIP).append(" -P").append(hostPort);
				stringBuilder.append(" -u").append(userName).append(" -p").append(password);
				stringBuilder.append(" --databases "+databaseName+" --result-file=").append(savePath + fileName).append(" --default-character-set=utf8");

			}

			String cmd = stringBuilder.toString();
			// winPan goes to executeCmd as a separate argument instead of being put in front of
			// the command.
			return DataBackStrategy.executeCmd(cmd, log, null, winPan) == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean restoreData(DataSourceProperties props, DataSource dataSource, String dataFilePath, String exePath) {
		HostInfo hostInfo = getHostInfo(props, dataSource);

		// Normalizes the tool directory before it is passed to executeCmd.
		exePath = preProcessExePath(exePath);
		// 执行还原时的cmd命令模板
		String cmdTpl = "mysql --default-character-set=utf8 -h%s -P%s -u%s -p%s -D%s < %s";

		if (DataSourceUtil.isWinOS()) {
			// windows下对文件地址做URL解码
			try {
				dataFilePath = URLDecoder.decode(dataFilePath, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Single quotes keep a path with spaces as one shell word.
			dataFilePath = "'" + dataFilePath + "'";
		}

		String cmd = String.format(cmdTpl, hostInfo.getHost(), hostInfo.getPort(), props.getUsername(), props.getPassword(),
				hostInfo.getDataBase(), dataFilePath);
		return DataBackStrategy.executeCmd(cmd, log, null, exePath) == 0;
	}


	/**
	 * Adds a trailing separator and keeps surrounding quotes. On Linux, "/opt/my sql/bin" in
	 * quotes becomes "/opt/my sql/bin/" in quotes, and any inner quotes are removed. An unquoted
	 * path only gains the separator.
	 */
	private String preProcessExePath(String exePath) {
		if (exePath.startsWith("\"")) {
			exePath = exePath.replaceAll("\"", "");
			if (!exePath.endsWith(File.separator)) {
				exePath = exePath + File.separator;
			}
			return "\"" + exePath + "\"";
		} else {
			if (!exePath.endsWith(File.separator)) {
				exePath = exePath + File.separator;
			}
			return exePath;
		}

	}

	@Override
	public String getDriverClassName() {
		return DataSourceUtil.getMySQLDriverClassName();
	}
}
