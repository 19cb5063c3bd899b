/*
 * Implements backup and restore for DM databases. It unwraps a Druid pooled connection to the
 * native DmdbConnection to read host, port and schema, and it builds dexp and dimp command lines
 * that run through the platform shell inside a given tool directory. Export copies the tool's
 * standard output into a local file and judges success by exit code alone. Restore drains both
 * output streams on two threads and fails when the text contains ERROR or the exit code is
 * nonzero.
 */
package com.telvirel.aizzbplatformcenter.strategy.databack;

import com.alibaba.druid.pool.DruidPooledConnection;
import com.alibaba.druid.proxy.jdbc.ConnectionProxyImpl;
import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbcommon.util.common.FileUtil;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;

import dm.jdbc.driver.DmdbConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

/**
 * <p>
 * Description: 达梦类型的工具实现 </p>
 */
public class DmDataBackStrategy implements DataBackStrategy {

    private static final Logger log = LoggerFactory.getLogger(DmDataBackStrategy.class);

    @Override
    public HostInfo getHostInfo(DataSourceProperties dataSourceProperties, DataSource dataSource) {
        // The cast requires the data source to be a Druid pool. Try-with-resources returns the
        // connection to the pool afterwards.
        try (DruidPooledConnection pooledConnection = (DruidPooledConnection)dataSource.getConnection()) {
            Connection druidConnection = pooledConnection.getConnection();
            DmdbConnection connectionRaw = null;
            // When Druid wraps the connection in a proxy, the DM connection is its raw connection.
            // Otherwise the inner connection is already a DmdbConnection.
            if (druidConnection instanceof ConnectionProxyImpl) {
                ConnectionProxyImpl connection = (ConnectionProxyImpl)pooledConnection.getConnection();
                connectionRaw = (DmdbConnection)connection.getConnectionRaw();
            } else {
                connectionRaw = (DmdbConnection)druidConnection;
            }
            // The current schema serves as the database name, and host and port come from the
            // driver's connection properties rather than from the URL.
            String user = connectionRaw.getSchema();
            String host = connectionRaw.connection_property_host;
            int port = connectionRaw.connection_property_port;
            HostInfo hostInfo = new HostInfo().setHost(host).setPort(port).setDataBase(user);
            // Each table is prefixed with the schema, so T1 in schema S becomes S.T1. No table
            // names are set when the list is empty.
            List<String> tables = DataSourceUtil.getAllTables(user, dataSource, connectionRaw);
            if (CollectionUtils.isNotEmpty(tables)) {
                List<String> newTable = new ArrayList<String>(tables.size());
                tables.stream().forEach(m -> newTable.add(user + "." + m));
                hostInfo.setTableNames(newTable);
            }

            return hostInfo;
        } catch (SQLException e) {
            e.printStackTrace();
            // A SQLException yields null, which restoreData treats as failure.
            return null;
        }

    }

    @Override
    public String getDataSourceTypeShortName() {
        // This is the same tag that generateHostInfo recognises in a jdbc:dm: URL.
        return "dm";
    }

    @Override
    public String getDriverClassName() {
        return DataSourceUtil.getDMDriverClassName();
    }

    @Override
    public boolean exportDatabaseTool(String hostIP, String hostPort, String userName, String password,
            String savePath, String fileName, String databaseName, String winPan, List<String> tableList,
            String moduleId, boolean sameDatabaseFlag) {
        // The backup folder is created if it is missing, and the path gains a trailing separator
        // before it goes into DIRECTORY=.
        File saveFile = new File(savePath);
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        if (!savePath.endsWith(File.separator)) {
            savePath = savePath + File.separator;
        }
        InputStream inputStream = null;
        FileOutputStream fos = null;
        boolean success = false;
        try {
            String cmd = generateBackupDbCmd(hostIP, hostPort, userName, password, databaseName, savePath, fileName,
                    tableList, moduleId, sameDatabaseFlag);
            // The log hides the password by matching the /"password"@ segment that
            // generateBackupDbCmd builds.
            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>cmd:{}", cmd.replace("/\"" + password + "\"@", "/\"{PASSWORD}\"@"));
            Process process;
            if (DataSourceUtil.isWinOS()) {
                // winPan is the working directory in both branches, so dexp.exe on Windows and
                // ./dexp elsewhere are found in that folder.
                process = Runtime.getRuntime().exec(new String[] {"cmd", "/C", cmd}, null, new File(winPan));
            } else {
                process = Runtime.getRuntime().exec(new String[] {"/bin/sh", "-c", cmd}, null, new File(winPan));
            }
            inputStream = process.getInputStream();

            // This file receives the tool's standard output. A relative fileName resolves against
            // the JVM working directory, not against savePath.
            fos = new FileOutputStream(fileName);
            OutputStreamWriter oStreamWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            byte[] buffer = new byte[1024];

            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                // Each chunk of up to 1024 bytes is decoded with the platform default charset and
                // written out as UTF-8.
                oStreamWriter.append(new String(buffer, 0, len));
            }
            oStreamWriter.close();
            // Success depends only on the exit code, and any exception leaves success false.
            if (process.waitFor() == 0) {
                success = true;
                log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>> database backup success <<<<<<<<<<<<<<<<<<<<<<<<<<");
            } else {
                log.info("dabase backup fail，backup shell：" + winPan);
            }
        } catch (Exception e) {
            log.error(">>>>>>>>>>>>>>>>>>>> database backup exception：" + e.getMessage(), e);
        } finally {
            try {
                // 命令执行结束时，删除产生的记录日志
                FileUtil.delFile(savePath + File.separator + fileName.replace("dmp", "log"));
                if (inputStream != null)
                    inputStream.close();
                if (fos != null)
                    fos.close();

            } catch (Exception e) {
                log.error(" database backup exception，close inputstream exception：" + e.getMessage(), e);
            }
        }
        return success;
    }

    @Override
    public boolean restoreData(DataSourceProperties props, DataSource dataSource, String dataFilePath, String exePath) {
        // Host, port and schema for the import come from the live connection, and a null result
        // ends the restore as a failure.
        HostInfo hostInfo = this.getHostInfo(props, dataSource);
        if (hostInfo == null)
            return false;
        String cmd = generateRevertDbCmd(hostInfo, dataFilePath, props);
        // The mask matches the /password@ part of the USERID= argument built in
        // generateRevertDbCmd.
        log.debug("cmd:{}", cmd.replace("/" + props.getPassword() + "@", "/{PASSWORD}@"));
        boolean success = true;
        StringBuffer errorLog = new StringBuffer();
        try {
            Process process;
            if (DataSourceUtil.isWinOS()) {
                process = Runtime.getRuntime().exec(new String[] {"cmd", "/C", cmd}, null, new File(exePath));
            } else {
                process = Runtime.getRuntime().exec(new String[] {"/bin/sh", "-c", cmd}, null, new File(exePath));
            }
            InputStream errorStream = process.getErrorStream();
            InputStream inputStream = process.getInputStream();
            // 分别读取输出流和错误流，避免缓冲区写满导致进程阻塞
            Thread inputReader = new Thread(() -> processStreamWriteString(inputStream, errorLog));
            Thread errorReader = new Thread(() -> processStreamWriteString(errorStream, errorLog));
            inputReader.start();
            errorReader.start();
            log.info("begin shell restore ...");
            // Joining both readers before waitFor means all output has been collected before the
            // result is judged.
            inputReader.join();
            errorReader.join();
            // ERROR in either stream counts as failure, even when the exit code is zero.
            if (errorLog != null && errorLog.length() > 0 && errorLog.toString().contains("ERROR")) {
                log.error("[shell exec error]:" + errorLog);
                throw new Exception("shell ：" + exePath + "[shell exec error]:" + errorLog);
            }
            if (process.waitFor() == 0) {
                log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>> database restore success <<<<<<<<<<<<<<<<<<<<<<<<<<");
            } else {
                throw new Exception("shell ：" + exePath + "[shell exec error]:" + errorLog);
            }
        } catch (Exception e) {
            // Every failure, including the explicit throws above, ends here and returns false.
            success = false;
            log.error(">>>>>>>>>>>>>>>>>>>>database restore exception ：" + e.getMessage(), e);
        }
        return success;
    }

    private static String generateRevertDbCmd(HostInfo hostInfo, String dataFilePath, DataSourceProperties props) {
        String cmdName = null;
        if (DataSourceUtil.isWinOS()) {
            cmdName = "dimp.exe ";
        } else {
            cmdName = "./dimp ";
        }
        // Splits the dump path at its last separator, so /data/bk/x.dmp gives directory /data/bk
        // and file x.dmp. The path must contain a separator, or substring throws.
        int idx = dataFilePath.lastIndexOf(File.separator);
        String directory = dataFilePath.substring(0, idx);
        String fileName = dataFilePath.substring(idx + 1);
        // The import log name is the text before the first dot plus _1.log, so my.backup.dmp gives
        // my_1.log.
        String logFile = fileName.split("\\.")[0] + "_1.log";

        String cmdTpl = "%s USERID=%s/%s@%s:%s FILE=%s DIRECTORY=%s ";
        if (DataSourceUtil.isWinOS()) {
            try {
                // On Windows the directory is URL-decoded so that %20 becomes a space. If decoding
                // fails, the undecoded directory is kept.
                directory = URLDecoder.decode(directory, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Username and password go unquoted into USERID=user/password@host:port. FILE and
        // DIRECTORY pass through quoteArg.
        String cmd = String.format(cmdTpl, cmdName, props.getUsername(), props.getPassword(), hostInfo.getHost(),
                hostInfo.getPort(), quoteArg(fileName), quoteArg(directory));
        StringBuilder builder = new StringBuilder();
        // SCHEMAS limits the import to the connection's schema. The fixed dimp options that follow
        // are appended unchanged.
        builder.append(cmd).append(" SCHEMAS=" + hostInfo.getDataBase())
                .append(" "
                        + "IGNORE=N COMPILE=Y INDEXFIRST=N TABLE_FIRST=N COMMIT_ROWS=5000 FAST_LOAD=N TABLE_EXISTS_ACTION=REPLACE");
        builder.append(" LOG=" + quoteArg(logFile) + " LOG_WRITE=N");
        return builder.toString();
    }

    private static String quoteArg(String value) {
        if (DataSourceUtil.isWinOS()) {
            // For cmd, double quotes are stripped and each % is doubled before the value is
            // wrapped in double quotes, so a%b"c becomes "a%%bc".
            return "\"" + value.replace("\"", "").replace("%", "%%") + "\"";
        }
        // For sh, the value is put in single quotes and each embedded quote is closed, escaped and
        // reopened, so it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private static String generateBackupDbCmd(String ip, String port, String userName, String password,
            String databaseName, String savePath, String fileName, List<String> tableList, String moduleId,
            boolean sameDatabaseFlag) {
        String cmd = "";
        if (DataSourceUtil.isWinOS()) {
            cmd = "dexp.exe ";
        } else {
            cmd = "./dexp ";
        }
        StringBuilder builder = new StringBuilder();
        // Username and password are each wrapped in double quotes, the form that the masking in
        // exportDatabaseTool expects. DIRECTORY and FILE are appended without quoting.
        builder.append(cmd).append("\"" + userName + "\"/\"" + password + "\"").append("@" + ip + ":" + port)
                .append(" DIRECTORY=" + savePath).append(" FILE=" + fileName);
        // A table-level export happens only when sameDatabaseFlag is set and tables are given.
        // Otherwise the whole schema named databaseName is exported.
        if (sameDatabaseFlag && CollectionUtils.isNotEmpty(tableList)) {
            List<String> tableSuffix =
                    DataSourceUtil.getMoudleDataBaseTableSuffix(moduleId, tableList, true, sameDatabaseFlag);
            String tableName = tableList.get(0);
            // The schema comes from the first table before its dot, so entries must look like
            // schema.table. That one schema is applied to every table, so S.T1 is written as
            // "S"."T1".
            String schema = tableName.substring(0, tableName.indexOf("."));
            if(CollectionUtils.isNotEmpty(tableSuffix)) {
                String tableStr = tableSuffix.stream()
                        .map(s -> "\"" + schema + "\".\"" + s.substring(s.indexOf(".") + 1) + "\"")
                        .collect(Collectors.joining(","));
                builder.append(" TABLES=").append(tableStr).append(" ");
            }else {
                // When the suffix lookup returns nothing, the export falls back to the whole
                // schema.
                builder.append(" SCHEMAS=" + databaseName); // 按模式备份
            }
        } else {
            builder.append(" SCHEMAS=" + databaseName); // 按模式备份
        }
        // Every dmp in fileName becomes log, so x.dmp logs to x.log. This is the file that the
        // finally block in exportDatabaseTool deletes.
        builder.append(" TABLESPACE=N DROP=N").append(" LOG=" + fileName.replace("dmp", "log"))
                .append(" LOG_WRITE=N");
        return builder.toString();
    }

    private void processStreamWriteString(InputStream inputStream, StringBuffer errorLog) {
        BufferedReader err = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String line = null;
            // Each reader stops once ERROR appears anywhere in the shared buffer, from either
            // stream. Lines are appended with no separators.
            while ((line = err.readLine()) != null && !errorLog.toString().contains("ERROR")) {
                if (line != null) {
                    errorLog.append(line);
                }
            }
        } catch (IOException e) {
            // The RuntimeException ends only this reader thread. restoreData never receives it and
            // judges by the collected text and the exit code.
            throw new RuntimeException("[shell exec error]:" + errorLog, e);
        } finally {
            try {
                // The stream is closed whether reading finished, stopped on ERROR, or failed.
                inputStream.close();
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }

    }

}
