/*
 * Wraps methods annotated with DownFile2zip. When the current request carries a password
 * parameter, the file named in the returned object is zipped with that password, and the object's
 * path field is rewritten to point at the zip. packageStream runs the target; packagePath resolves
 * the path through cleanFilePath and the save root; zipFile builds the archive and picks a
 * file-name charset through getEncoding. Each step reads the request from RequestContextHolder, so
 * calls must run on a thread bound to an HTTP request.
 */
package com.telvirel.aizzbplatformcenter.config.annotationimpl;

import com.google.common.collect.Lists;
import com.telvirel.aizzbcommon.util.common.FileUtil;
import com.telvirel.aizzbplatformcenter.config.annotation.DownFile2zip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @description 文件下载-附带文件英数字密码压缩
 */
@Component
@Aspect
@Order(-1)
public class FileDownloadAspect {

    private static final Logger log = LoggerFactory.getLogger(FileDownloadAspect.class);

    /**
     * The annotation is read from the target class's own method with the same name and parameter
     * types. If that lookup finds none, the target is not invoked and null is returned.
     */
    @Around("@annotation(com.telvirel.aizzbplatformcenter.config.annotation.DownFile2zip)")
    public  Object packageStream(ProceedingJoinPoint jp) throws Exception {
        Object proceed=null;
        ServletRequestAttributes attribute = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        HttpServletRequest request =  attribute.getRequest();
        Object[] args = jp.getArgs();
        Signature signature = jp.getSignature();
        String methodName = signature.getName();
        MethodSignature methodSignature = (MethodSignature)signature;
        Class<?>[] parameterTypes = methodSignature.getMethod().getParameterTypes();
        DownFile2zip downFile2zip = null;
        try {
            downFile2zip = jp.getTarget().getClass().getMethod(methodName, parameterTypes).getAnnotation(DownFile2zip.class);
        } catch (NoSuchMethodException e) {
            log.error(e.getMessage(),e);
        }
        if(downFile2zip!=null){
            try {
                String passwordArgs = downFile2zip.passwordArgs();
                String pathParam = downFile2zip.pathParam();
                String fileSavePath = downFile2zip.fileSavePath();
                // The target runs first. Any Throwable from it or from the zipping is logged and
                // rethrown wrapped in a plain Exception.
                proceed = jp.proceed(args);
                String parameter = request.getParameter(passwordArgs);
                // Without a non-empty password parameter the result is returned untouched; for
                // example, with no downPassword in the query string, no zip is made.
                if (StringUtils.isNotEmpty(parameter)) {
                    proceed = packagePath(proceed, parameter, pathParam,fileSavePath);
                }
            } catch (Throwable throwable) {
                log.error(throwable.getMessage(),throwable);
                throw new Exception(throwable);
            }
        }
        return  proceed;

    }

    public  Object packagePath(Object proceed,String password,String pathParam,String fileSavePath) throws NoSuchFieldException, IllegalAccessException, FileNotFoundException, UnsupportedEncodingException, ZipException {
        ServletRequestAttributes attribute = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        HttpServletRequest request =  attribute.getRequest();
        String httpPath=request.getScheme()+"://"+ request.getServerName()+":"+ request.getServerPort()+request.getContextPath();

        String rootPath=null;
        String encryZipPath=null;
        String encryZipPathUri=null;
        Class<?> aClass = proceed.getClass();
        // getDeclaredField sees only fields declared on the result's own class, not inherited
        // ones, and throws NoSuchFieldException when the name is absent.
        Field proceedField = aClass.getDeclaredField(pathParam);
        proceedField.setAccessible(true);
        Object path = proceedField.get(proceed);
        // A null or non-String value is not zipped; the field is set to null, the initial value of
        // encryZipPathUri.
        if(path==null || !(path instanceof String)){
            proceedField.set(proceed, encryZipPathUri);
            return  proceed;
        }
        String pathStr=(String)path;
        List<File> fileList = Lists.newArrayList();
        pathStr = cleanFilePath(pathStr, httpPath);
        log.info("清洗后的返回前端文件地址+++++++++++++++++++++++++++++++++:"+pathStr);
        String fileName = pathStr.substring(pathStr.lastIndexOf(File.separator) + 1);
        log.info("清洗后的返回前端文件的文件名称+++++++++++++++++++++++++++++++++:"+fileName);
        String fileNameDis = pathStr.substring(0, pathStr.lastIndexOf(File.separator) + 1);
        log.info("清洗后的返回前端文件的文件目录URI+++++++++++++++++++++++++++++++++:"+fileNameDis);

        if(StringUtils.isEmpty(fileSavePath)){
            rootPath= FileUtil.getWebRootPath();
        }else {
            rootPath=fileSavePath;
        }
        log.info("返回的文件实际目录+++++++++++++++++++++++++++++++++:"+rootPath);
        // The name is split on dots: the first segment names the zip, and a second segment must
        // exist. For example, report.v2.xlsx gives the prefix report.
        String[] fileNameSplit = fileName.split("\\.");
        String fileNamePre= fileNameSplit[0];
        String fileSuffix = fileNameSplit[1];

        File file = new File(rootPath+fileNameDis+"encry");
        if (!file.exists()) {
            file.mkdirs();
        }
        String enryZipUriPath = fileNameDis + "encry" + File.separator +fileNamePre+".zip";
        log.info("返回的文件压缩后文件zip+++++++++++++++++++++++++++++++++:"+enryZipUriPath);

        encryZipPath = rootPath + enryZipUriPath;
        log.info("返回的要压缩的目标文件+++++++++++++++++++++++++++++++++:"+rootPath+pathStr);

        fileList.add(new File(rootPath+pathStr));
        zipFile(fileList,encryZipPath,password);
        // The zip URI is absolute only if the original stored value contained the base URL.
        if (((String) path).contains(httpPath)) {
            encryZipPathUri=httpPath + enryZipUriPath;
        }else {
            encryZipPathUri=enryZipUriPath;
        }
        proceedField.set(proceed, encryZipPathUri);
        return proceed;
    }


    /**
     * Drops the base URL and turns every forward or back slash into the platform separator.
     */
    public  String cleanFilePath(String pathStr,String httpPath){
        ServletRequestAttributes attribute = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        HttpServletRequest request =  attribute.getRequest();
        return pathStr.replace(httpPath, "").replaceAll("/", Matcher.quoteReplacement(File.separator)).replaceAll("\\\\",Matcher.quoteReplacement(File.separator)) ;
    }

    /**
     * Parses a header such as attachment;filename*=utf-8'zh_cn'a.xlsx: it takes the second
     * semicolon part, removes utf-8'zh_cn' and returns the text after the first equals sign, here
     * a.xlsx. It returns null for a null header or one without a semicolon.
     */
    public  String getDownFileName(String header){
        if (header != null) {
            String[] headerSplit = header.split(";");
            if (headerSplit != null && headerSplit.length >= 2) {
                String[] urlSplit = headerSplit[1].replaceAll("utf-8'zh_cn'", "").split("=");
                return urlSplit[1];
            }
            return null;
        }

        return null;
    }

    /**
     * Uses normal deflate compression; standard zip encryption is turned on only for a non-empty
     * password.
     */
    private void zipFile(List<File> srcFiles , String descFile, String password) throws ZipException {
        ZipFile zipFile = new ZipFile(descFile);
        fitOsCharset(zipFile);
        ArrayList<File> filesToAdd = new ArrayList<>(srcFiles);
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

        // 对文件进行加密
        if(!StringUtils.isEmpty(password)){
            parameters.setEncryptFiles(true);
            // 加密方式
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            // 压缩口令
            parameters.setPassword(password.toCharArray());
        }

        parameters.setPassword(password);
        zipFile.addFiles(filesToAdd, parameters);

    }

    /**
     * 操作系统关联文件名乱码
     * @param zip 压缩文件
     * @throws ZipException
     */
    private void fitOsCharset(ZipFile zip) throws ZipException{
        zip.setFileNameCharset(getEncoding(zip));
    }

    /**
     * Starts with GBK and keeps it when the archive does not exist yet. For an existing archive,
     * an entry name containing U+FFFD when read as GBK, or a failure to read the headers, switches
     * the charset to UTF-8.
     */
    private String getEncoding(ZipFile  zipFile) throws ZipException {
        final String ZIP_ENCODE_GBK = "GBK";
        final String ZIP_ENCODE_UTF8 = "UTF-8";

        String encoding = ZIP_ENCODE_GBK;
        zipFile.setFileNameCharset(encoding);
        if(zipFile.getFile().exists()){
            try {
                List<FileHeader> list = zipFile.getFileHeaders();
                for (int i=0;i<list.size();i++){
                    FileHeader fileHeader = list.get(i);
                    String fileName = fileHeader.getFileName();
                    if(this.isMessyCode(fileName)){
                        encoding = ZIP_ENCODE_UTF8;
                        break;
                    }
                }
            } catch (ZipException e) {
                encoding = ZIP_ENCODE_UTF8;
                log.error(zipFile.getFile().getAbsolutePath()+"压缩包里没有文件或者不是一个压缩文件!");
            }
        }
        return encoding;
    }


    /**
     * 判断字符串中是否含有乱码字符(0xfffd)
     */
    private boolean isMessyCode(String text) {
        // Returns true at the first U+FFFD and false for an empty string.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // 当从Unicode编码向某个字符集转换时，如果在该字符集中没有对应的编码，则得到0x3f（即问号字符?）;
            //从其他字符集向Unicode编码转换时，如果这个二进制数在该字符集中没有标识任何的字符，则得到的结果是0xfffd;
            if (c == 0xfffd) {
                return true;
            }
        }
        return false;
    }


}
