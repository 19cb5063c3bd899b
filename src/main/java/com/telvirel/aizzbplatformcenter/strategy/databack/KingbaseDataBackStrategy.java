/*
 * Backs up and restores a Kingbase database with the sys_dump and sys_restore tools. getHostInfo
 * takes connection details from the shared DataBackStrategy.generateHostInfo helper and lists the
 * tables in the public schema. Both command builders put the caller's tool directory in front of
 * the tool name. They hand the finished string to DataBackStrategy.executeCmd and turn its zero
 * exit code into true.
 */
package com.telvirel.aizzbplatformcenter.strategy.databack;

import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

public class KingbaseDataBackStrategy implements DataBackStrategy {
	private static final Logger log = LoggerFactory.getLogger(KingbaseDataBackStrategy.class);
	/**
	 * Used only to list tables; the dump's -t entries name PUBLIC instead.
	 */
	private static final String SCHEMA = "public";


	@Override
	public HostInfo getHostInfo(DataSourceProperties dataSourceProperties, DataSource dataSource) {
		// 生成 HostInfo（和库类型无关的信息）
		HostInfo hostInfo = DataBackStrategy.generateHostInfo(dataSourceProperties);
		List<String> tables = DataSourceUtil.getAllTables(SCHEMA, dataSource, null);
		if (CollectionUtils.isNotEmpty(tables)) {
			hostInfo.setTableNames(tables);
		}
		return hostInfo;
	}

	@Override
	public String getDataSourceTypeShortName() {
		return "kingbase";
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
		// Makes savePath + fileName a path inside the directory, e.g. /data/bak and f.dump become
		// /data/bak/f.dump.
		if (!savePath.endsWith(File.separator)) {
			savePath = savePath + File.separator;
		}

		PrintWriter printWriter = null;
		BufferedReader bufferedReader = null;
		try {
			// Opening the writer creates or truncates the target file before sys_dump writes to
			// the same path; the writer is closed in finally.
			printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(savePath + fileName), StandardCharsets.UTF_8));
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("sys_dump ").append(" -h").append(hostIP).append(" -p").append(hostPort);
			stringBuilder.append(" -U").append(userName).append(" -W").append(password);
			stringBuilder.append(" -f ").append(savePath + fileName).append(" --encoding=utf8 ");

			// -Fc comes before the table options, and the database name is appended last.
			stringBuilder.append("-Fc ");
			// Tables are passed on whenever a list is given; sameDatabaseFlag only reaches the
			// suffix lookup.
			if (CollectionUtils.isNotEmpty(tableList)) {
				handlerTableStr(stringBuilder, tableList, moduleId, sameDatabaseFlag);
			}
			stringBuilder.append(databaseName);
			// winPan is the tool directory: "/opt/kes/bin" gives "/opt/kes/bin/sys_dump  -h...".
			String cmd = winPan + "/" + stringBuilder.toString();
			return DataBackStrategy.executeCmd(cmd, log) == 0;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (printWriter != null) {
					printWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void handlerTableStr(StringBuilder stringBuilder, List<String> tableList, String moduleId, boolean sameDatabaseFlag) {
		List<String> tableSuffix = DataSourceUtil.getMoudleDataBaseTableSuffix(moduleId, tableList, false, sameDatabaseFlag);
		if (CollectionUtils.isNotEmpty(tableSuffix)) {
			// Each suffix is wrapped in quotes under PUBLIC, so t_user becomes -t
			// "PUBLIC.""t_user". Entries are joined with spaces, and a trailing space separates
			// them from the database name.
			String tableStr = tableSuffix.stream().map(s -> " -t \"PUBLIC.\"\"" + s + "\"").collect(Collectors.joining(" "));
			stringBuilder.append(tableStr).append(" ");
		}
	}

	@Override
	public boolean restoreData(DataSourceProperties props, DataSource dataSource, String dataFilePath, String exePath) {
		HostInfo hostInfo = getHostInfo(props, dataSource);
		// 拼接cmd
		String cmdTpl = "%s/sys_restore -h %s -p %s -U %s -W %s -d %s -c --if-exists --no-tablespaces -O -x  %s";
		String cmd = null;
		try {
			// On Windows the path is URL-decoded, e.g. %20 back to a space. Elsewhere it is
			// single-quoted so the shell keeps spaces inside one argument.
			if (DataSourceUtil.isWinOS()) {
				dataFilePath = URLDecoder.decode(dataFilePath, "UTF-8");
			} else { // linux下文件地址加单引号
				dataFilePath = "'" + dataFilePath + "'";
			}
			// Host, port and database come from the parsed URL; the user and password come from
			// the properties.
			cmd = String.format(cmdTpl, exePath, hostInfo.getHost(), hostInfo.getPort(), props.getUsername(), props.getPassword(), hostInfo.getDataBase(), dataFilePath);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return DataBackStrategy.executeCmd(cmd, log) == 0;
	}
	
	@Override
	public String getDriverClassName() {
		return DataSourceUtil.getKingbaseDriverClassName();
	}
}
