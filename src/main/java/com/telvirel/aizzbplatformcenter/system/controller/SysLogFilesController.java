/*
 * Builds a downloadable, zip-protected extract of the most recent lines of the servlet container's
 * log. get resolves the log path from the class loader's classes directory, picking a rewrite rule
 * by the parent class loader's name. It counts the file's lines, reads up to the last 5000
 * backwards from the end, writes them to a new .log file in a fresh temp directory under the web
 * root, zips that into a .data file and returns the request's base URL joined with the archive
 * path. Calls share no state; each one creates its own directory.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.util.common.FileUtil;
import com.telvirel.aizzbcommon.util.common.ZipUtils;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sys/logFiles")
public class SysLogFilesController {
	private final static String S_MODULE = "系统服务日志";
	private final static Logger logger = LoggerFactory.getLogger(SysLogFilesController.class);

	/**
	 * 截取容器日志最近的内容，生成加密压缩文件并返回下载地址
	 * 
	 * @return ReturnMsg
	 */
	@PostMapping("/get")
	@Loginfo(personType = "admin",biz = "sys", logType = "audit", module = S_MODULE, optType = "select",
			content = "生成日志文件")
	public ReturnMsg get(HttpServletRequest request) {
		try {
			String deployPath = getContainerDeployPath();
			File file = new File(deployPath);
			if (!file.exists()) {
				return ReturnMsg.consFail("拷贝的原始日志文件不存在,请联系运维人员。");
			}
			long logFileTotalLineNumber = getLogFileTotalLineNumber(file);
			// LineNumberReader counting gives 1 even for an empty file, so 0 here comes only from
			// a missing file or a read error.
			if(logFileTotalLineNumber <= 0L){
				return ReturnMsg.consFail("读取原始日志文件内容为空,请联系运维人员。");
			}
			// Caps the extract: a 12000-line log yields the last 5000 lines, while a 300-line log
			// is taken whole.
			long lineNum = logFileTotalLineNumber > 5000L ? 5000L : logFileTotalLineNumber;
			List<String> lines = getLines(deployPath, lineNum);
			String relativePathRel = getRelativePathRel(lines);
			String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();

			return ReturnMsg.consSuccess().setData(basePath + relativePathRel);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}
	}

	private String getRelativePathRel(List<String> lines) throws Exception {
		String commonName = "日志文件_" + System.currentTimeMillis();
		String originalFilename = commonName + ".log";
		String id = GuidUtil.get();
		// A new id per call gives each request its own directory, so concurrent calls do not write
		// into the same file.
		String relativePathRel = File.separator + "temp"+File.separator + "common" + File.separator + id + File.separator;
		File dest = new File(FileUtil.getWebRootPathMkdir(relativePathRel) + originalFilename);
		if (!dest.getParentFile().exists()) {
			dest.getParentFile().mkdirs();
		}
		// The file opens in append mode but sits in a new directory, so it starts empty; each line
		// gets a "\n" after its UTF-8 bytes.
		FileOutputStream fos = new FileOutputStream(dest,true);
		for (String str:lines) {
			fos.write(str.getBytes(StandardCharsets.UTF_8));
			fos.write("\n".getBytes());
		}
		fos.flush();
		fos.close();
		String originalFilenameZipPath = FileUtil.getWebRootPathMkdir(relativePathRel) + commonName + ".data";
		try {
			// A zip failure is only logged, and the method still goes on to return the .data path.
			ZipUtils.zipFileEncBySigle(dest,originalFilenameZipPath,"ZIP_PASSWORD_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage(), e);
		}
		// For example, "<webroot>/temp/common/<id>/日志文件_<ms>.data" becomes
		// "/temp/common/<id>/日志文件_<ms>.data".
		return originalFilenameZipPath.substring(originalFilenameZipPath.indexOf("/temp"));
	}

	// 从文件末尾倒序读取最后 lineNum 行
	private List<String> getLines(String deployPath,long lineNum) throws Exception {
		List<String> lines = new ArrayList<>();
		try(RandomAccessFile f = new RandomAccessFile(deployPath, "r")) {
			ByteArrayOutputStream bout =  new ByteArrayOutputStream();
			long length = f.length();
			// Walks backwards one byte at a time: LF (10) closes a line, CR (13) is dropped and
			// other bytes are buffered in reverse. For "a\nb\n", the final LF is skipped, 'b' is
			// buffered, the LF before it adds "b", and then 'a' is left in the buffer.
			for (long p=length-1;p>=0 && lines.size()<lineNum;p--) {
				f.seek(p);
				int b = f.read();
				if(b == 10){
					// Skipping an LF at the very last byte keeps a file that ends with a newline
					// from producing an empty last line.
					if(p<length-1){
						lines.add(0,getLine(bout));
						bout.reset();
					}
				}else if(b != 13){
					bout.write(b);
				}
			}
			// No LF precedes byte 0, so the bytes gathered last are the file's first line.
			if(lines.size()<lineNum){
				lines.add(0,getLine(bout));
			}
		}
		return lines;
	}

	/**
	 * 根据所在容器获取日志文件路径
	 *
	 * @return 日志文件路径
	 */
	private String getContainerDeployPath() throws Exception {
		// The URI path of the classpath root, which is the application's WEB-INF/classes/
		// directory that the handlers below rewrite.
		String path = SysLogFilesController.class.getClassLoader().getResource("").toURI().getPath();
		ClassLoader classLoader = SysLogFilesController.class.getClassLoader();
		String parentClassLoader = classLoader.getParent().toString();
		logger.info("parentClassLoader:{}",parentClassLoader);
		logger.info("origin path:{}",path);
		// The container is picked by a case-insensitive prefix match on the parent class loader's
		// toString; anything unmatched falls through to handlerTomcatLog.
		if(parentClassLoader.toLowerCase().startsWith(APUSIC_CLASSLOADER.toLowerCase())){
			logger.info("begin handler apusic log");
			path = handlerApusicLog(path);
			logger.info("end handler apusic log , path : {}",path);
		}else if(parentClassLoader.toLowerCase().startsWith(TONGWEB_CLASSLOADER.toLowerCase())){
			logger.info("begin handler tongweb log");
			path = handlerTongWebLog(path);
			logger.info("end handler tongweb log , path : {}",path);
		}else {
			logger.info("begin handler tomcat log");
			path = handlerTomcatLog(path);
			logger.info("end handler tomcat log , path : {}",path);
		}
        return path;

	}


	private static final String APUSIC_CLASSLOADER = "com.apusic.util.DynamicClassLoader@";
	private static final String TONGWEB_CLASSLOADER = "com.tongweb.tongejb.core.ConnectorClassLoader@";

	/**
	 * 获取TongWeb日志文件路径
	 *
	 * @return 日志文件路径
	 */
	private String handlerTongWebLog(String path) {
		String logFile = "/logs/server.log";
		// For example, "/srv/deployment/aizzb-api/WEB-INF/classes/" becomes
		// "/srv/logs/server.log"; a path without that segment is returned unchanged.
		return path.replace("/deployment/aizzb-api/WEB-INF/classes/", logFile);
	}

	private String handlerApusicLog(String path) {
		String logFile = "/logs/apusic.log.0";
		// For example, "/srv/applications/aizzb-api/WEB-INF/classes/" becomes
		// "/srv/logs/apusic.log.0".
		return path.replace("/applications/aizzb-api/WEB-INF/classes/", logFile);
	}

	private String handlerTomcatLog(String path) throws Exception {
		String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String keyNotTime = "logs/catalina.out";
		String keyTime = "logs/catalina." +time+".log";
		//1.获取catalina.out或按日期命名的catalina日志
		path = path.replace("WEB-INF/classes/", "");
		path = path.replace("webapps/aizzb-api/", keyNotTime);
		File file = new File(path);
		if(file.exists() && file.isFile()){
			return path;
		}else{
			// Second candidate: the same rewrite with today's name in yyyy-MM-dd form, giving
			// "/srv/logs/catalina.<yyyy-MM-dd>.log".
			path = SysLogFilesController.class.getClassLoader().getResource("").toURI().getPath();
			path = path.replace("WEB-INF/classes/", "");
			path = path.replace("webapps/aizzb-api/", keyTime);
			file = new File(path);
			if(file.exists() && file.isFile()){
				return path;
			}else{
				//2.获取windows服务器
				String basePath = SysLogFilesController.class.getClassLoader().getResource("").toURI().getPath();
				boolean startsWithSlash = basePath.startsWith("/");
				if(startsWithSlash){
					// A URI path to a drive-letter location starts with "/" before the drive,
					// which is removed here; the path is then cut just after the first "/temp/"
					// segment's leading slash.
					basePath = basePath.replaceFirst("/","");
				}
				basePath = basePath.replace("WEB-INF/classes/", "");
				int tempIndex = basePath.indexOf("/temp/");
				if (tempIndex>0){
					basePath = basePath.substring(0,tempIndex+1);
				}
				path = basePath;
				path = path + keyNotTime;
				file = new File(path);
				if(file.exists() && file.isFile()){
					return path;
				}
				path = basePath;
				path = path + keyTime;
				// This last candidate is returned without an existence check; get's file.exists()
				// test reports the case where it is absent.
				return path;
			}
		}
	}

	@SuppressWarnings("resource")
	private long getLogFileTotalLineNumber(File file){
		if (file.exists()){
			try {
				FileReader fileReader = new FileReader(file);
				LineNumberReader lineNumberReader = new LineNumberReader(fileReader);
				// Skipping to the end counts line terminators, and one is added for the final
				// line, so "a\nb\n" gives 2 + 1 = 3.
				lineNumberReader.skip(Long.MAX_VALUE);
				long lines = lineNumberReader.getLineNumber()+1;
				fileReader.close();
				lineNumberReader.close();
				return lines;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}


	// 字节为倒序读取，需反转后再转为字符串
	private String getLine(ByteArrayOutputStream bout) {
		// The bytes were buffered last-to-first, so they are swapped in place before decoding; new
		// String uses the platform default charset.
		byte[] bytes = bout.toByteArray();
		int j = bytes.length - 1;
		for (int i = 0; j > i; i++,j--) {
			byte tmp = bytes[j];
			bytes[j] = bytes[i];
			bytes[i] = tmp;
		}
		return new String(bytes);
	}
}
