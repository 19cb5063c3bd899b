/*
 * Defines the per-database contract for backup and restore: reading host, port and database name,
 * naming the database type and driver class, exporting to a dump file and restoring from one. Two
 * static helpers serve the implementations. generateHostInfo parses a JDBC URL into a HostInfo.
 * executeCmd runs a command through cmd /C on Windows or /bin/sh -c elsewhere, copies its standard
 * output into backup.log in the classpath root and returns the exit code.
 */
package com.telvirel.aizzbplatformcenter.strategy.databack;

import cn.hutool.core.io.FileUtil;

import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.util.ResourceUtils;

/**
 * <p>
 * Description: 数据库工具接口 </p>
 */
public interface DataBackStrategy {
    /**
     * 通用获取数据库的host/port/database，避免不同驱动读取dataSource属性不同
     * 
     * @param dataSourceProperties
     * @param dataSource
     * @return HostInfo
     */
    public HostInfo getHostInfo(DataSourceProperties dataSourceProperties, DataSource dataSource);

    /**
     * 获取数据库类型简称
     */
    public String getDataSourceTypeShortName();

    /**
     * 获取数据库驱动
     */
    public String getDriverClassName();

    /**
     * 数据库导出
     * 
     * @param hostIP
     *            数据库ip
     * @param hostPort
     *            数据库端口
     * @param userName
     *            用户名 （role或user用户名）
     * @param password
     *            密码
     * @param savePath
     *            备份保存路径
     * @param fileName
     *            备份后的文件名
     * @param databaseName
     *            数据库实例
     * @param winPan
     *            备份执行路径
     * @param tableList
     *            管理控制数据表
     * @param moduleId
     *            管理基础平台ID
     * @param sameDatabaseFlag
     *            数据库是否同一个库
     */
    public boolean exportDatabaseTool(String hostIP, String hostPort, String userName, String password, String savePath,
            String fileName, String databaseName, String winPan, List<String> tableList, String moduleId,
            boolean sameDatabaseFlag);

    /**
     * 数据库还原
     * 
     * @param props
     * @param dataSource
     * @param dataFilePath
     *            备份文件路径
     * @param exePath
     *            执行路径
     * @return boolean
     */
    boolean restoreData(DataSourceProperties props, DataSource dataSource, String dataFilePath, String exePath);

    static HostInfo generateHostInfo(DataSourceProperties dataSourceProperties) {
        String url = dataSourceProperties.getUrl();
        String host = "";
        int port = 0;
        String dataBase = "";

        // url:mysql : jdbc:mysql://203.0.113.1:3306/db
        // url:db2 : jdbc:db2://203.0.113.1:50000/TEST
        if (!StringUtils.isEmpty(url)) {
            String[] split = url.split(":");
            if (split.length == 4) {
                // The third part still starts with //, which is removed to leave the bare host.
                host = split[2].replace("//", "");
                String portSplit = split[3];
                // For dm URLs the fourth part has the form PORT?schema=NAME&more. The port is the
                // text before ?, and the database is the first query parameter with any schema=
                // prefix removed, or that parameter whole. A fourth part without ? makes substring
                // throw.
                if (split[1].equals("dm")) {
                    port = Integer.parseInt(portSplit.substring(0, portSplit.indexOf("?")));
                    String baseStr = portSplit.substring(portSplit.indexOf("?") + 1);
                    String[] schemaStr = baseStr.split("&");
                    if (schemaStr[0].contains("schema=")) {
                        dataBase = schemaStr[0].replace("schema=", "");
                    } else {
                        dataBase = schemaStr[0];
                    }
                } else {
                    // Other URLs use PORT/DATABASE with an optional query string. For
                    // 3306/db?useSSL=false the port is 3306 and the database is db. Without ? the
                    // database runs to the end of the text.
                    port = Integer.parseInt(portSplit.substring(0, portSplit.indexOf("/")));
                    if (StringUtils.isNotEmpty(portSplit) && portSplit.contains("?")) {
                        dataBase = portSplit.substring(portSplit.indexOf("/") + 1, portSplit.indexOf("?"));
                    } else
                        dataBase = portSplit.substring(portSplit.indexOf("/") + 1);
                }
            }
        }
        return new HostInfo().setHost(host).setPort(port).setDataBase(dataBase);
    }

    /**
     * 连接工具执行
     * 
     * @param cmd
     *            执行命令
     * @param log
     *            void
     */
    static int executeCmd(String cmd, Logger log) {
        // A null environment and a null directory make Runtime.exec inherit the JVM's environment
        // and working directory.
        return executeCmd(cmd, log, null, null);
    }

    /**
     * 连接工具执行
     * 
     * @param cmd
     *            执行命令
     * @param log
     *            void
     */
    static int executeCmd(String cmd, Logger log, String[] envp, String path) {
        try {
            // The URL path of the classpath root is decoded so escaped characters map to the real
            // folder. Opening a FileOutputStream without append truncates backup.log on every
            // call.
            PrintWriter printWriter = new PrintWriter(new FileOutputStream(FileUtil.file(URLDecoder.decode(
                    ResourceUtils.getURL("classpath:").getPath() + "backup.log", "UTF-8"))));
            File dir = path == null ? null : new File(path);
            Process process = null;
            // 判断当前系统属于windows还是linux操作系统
            if (DataSourceUtil.isWinOS()) {
                log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>windows backup cmd /c " + cmd);
                // The whole command goes to the shell as a single argument, so the shell itself
                // parses any quoting and redirection inside cmd.
                process = Runtime.getRuntime().exec(new String[] {"cmd", "/C", cmd}, envp, dir);
            } else {
                log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>linux backup shell /bin/sh " + cmd);
                process = Runtime.getRuntime().exec(new String[] {"/bin/sh", "-c", cmd}, envp, dir);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Only standard output is read, and each line is written back to back with no
            // separator between lines.
            while ((line = reader.readLine()) != null) {
                printWriter.write(line);
            }
            printWriter.flush();
            // waitFor blocks until the process ends and returns its exit code. Any IOException or
            // interruption returns -1 instead.
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
    }

}
