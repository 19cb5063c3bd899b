/*
 * Copies uploaded or local files into temp folders under the web root or the configured basePath,
 * then sends them by HTTP POST to a file service. The upload URL is the request's scheme, host and
 * port plus the configured upload mapping, and the service's JSON reply gives a file key when its
 * status is the success code. A key is split at its first "-": the part before is the file id used
 * in download URLs, the part after is the file name used when a download is saved locally.
 * Downloads are streamed from a URL into a folder under the web root. Static helpers find the web
 * root through the class loader, copy streams, extract classpath resources once, and delete files
 * or whole directory trees. Storage paths join system, classify and a time-based folder from
 * getDir.
 */
package com.telvirel.aizzbcommon.util.common;

import com.alibaba.fastjson.JSONObject;
import com.telviRel.framework.log.LogEncryptionHandle;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbplatformcenter.file.domain.dto.RequestDto;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * Injected values exist only on the Spring-managed instance; the static methods read none of them,
 * so they also work outside the container.
 */
@Component
public class FileUtil {

    private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);

    /**
     * isRemoteDeployType treats only "0" as local; any other value, null included, counts as
     * remote.
     */
    @Value("${file.fileDeployType}")
    private String fileDeployType;

    //文件保存本地路径
    @Value("${file.path}")
    public String basePath;

    @Value("${file.fileUpLoadMapping}")
    private String fileUpLoadMapping;

    /**
     * The URL-encoded file id is appended to this mapping with no separator in between.
     */
    @Value("${file.fileDownLoadMapping}")
    private String fileDownLoadMapping;

    /**
     * Saves into basePath/temp under a name made of a GuidUtil id plus the original suffix, so the
     * original base name is not kept.
     */
    @Deprecated
    public File uploadFile2temp(MultipartFile file) {
        String originalFilename = toFileName(file.getOriginalFilename());
        // The suffix keeps its dot, e.g. "report.v2.pdf" gives ".pdf"; a name with no dot makes
        // lastIndexOf return -1 and substring throw.
        String suffix = originalFilename.substring(originalFilename.lastIndexOf("."));
        String id = GuidUtil.get();
        String filename = id + suffix;
        File dest = new File(basePath + "/temp/" + filename);
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        try {
            // An IOException is rethrown unchecked, so callers need no throws clause.
            file.transferTo(dest);
        } catch (IOException e) {
            throw new RuntimeException("保存文件失败");
        }
        return dest;
    }



    /**
     * Keeps the original file name in webroot/temp/biz/relativePath/id/, e.g. biz "a",
     * relativePath "b" and "x.xml" give "/temp/a/b/<id>/x.xml" on Unix; the returned path is
     * relative to the web root.
     */
    public String uploadFile2tempLocalProject(MultipartFile file,String relativePath,String biz) {
        String originalFilename = toFileName(file.getOriginalFilename());
        // A name with no dot makes this substring throw, so only dotted names reach the copy step.
        String suffix = originalFilename.substring(originalFilename.lastIndexOf("."));
        // The trailing separator lets the file name be appended directly to build the full path.
        String relativePathRel = File.separator+"temp" + File.separator+biz+File.separator+relativePath +File.separator+ GuidUtil.get() + File.separator;
        File dest = new File(  getWebRootPathMkdir(relativePathRel)+originalFilename);
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        try {
            file.transferTo(dest);
        } catch (IOException e) {
            throw new RuntimeException("保存文件失败");
        }
        // Prefix this with getWebRootPath() to reach the stored file on disk.
        return relativePathRel+originalFilename;
    }
    /**
     * Runs the static File overload on a fixed local path and prints the relative path it returns.
     */
    public static void main(String[] args){
        System.out.println(uploadFile2tempLocalProject(new File("D:\\code\\tf\\git\\aizzb-platformcenter\\aizzb-web\\target\\classes\\temp\\1.xml"),"123","123"));
    }

    /**
     * Same folder layout as the MultipartFile overload, but copies an existing file with
     * transferTo and leaves the source in place; any failure, including a missing source, surfaces
     * as a RuntimeException.
     */
    public static String uploadFile2tempLocalProject(File file,String relativePath,String biz) {
        String originalFilename = file.getName();
        String suffix = originalFilename.substring(originalFilename.lastIndexOf("."));
        String id = GuidUtil.get();
        String relativePathRel = File.separator+"temp" + File.separator+biz+File.separator+relativePath +File.separator+ id + File.separator;
        File dest = new File(  getWebRootPathMkdir(relativePathRel)+originalFilename);
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        try {
            transferTo(file,dest);
        } catch (Exception e) {
            throw new RuntimeException("保存文件失败");
        }
        return relativePathRel+originalFilename;
    }

    /**
     * An empty upload skips the local copy, so info stays null and is still passed to
     * getUploadFileMsg; getFileKey then throws unless the service answers with the success code.
     */
    public String uploadFile(MultipartFile file, String system, String classify) {
        String domain =  AuthUtil.getRequestDomin();
        File info = null;
        if (!file.isEmpty()) {
            // 创建文件实例
            info = uploadFile2tempLocalProject(file);
        }
        JSONObject jsonobj = getUploadFileMsg(info, system, classify, domain);
        return getFileKey(jsonobj);
    }

    /**
     * Sends the given file as is, with no temp copy first.
     */
    public String uploadFile(File file, String system, String classify) {
        String domain = AuthUtil.getRequestDomin();
        JSONObject jsonobj = getUploadFileMsg(file, system, classify, domain);
        return getFileKey(jsonobj);
    }


    @Deprecated
    public JSONObject getHttpResult(MultipartFile file, HttpServletRequest request, String system, String classify) {
        File info = null;
        if (!file.isEmpty()) {
            // 创建文件实例
            info = uploadFile2tempWithId(file);
        }
        String domain = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort() ;
        return getUploadFileMsg(info, system, classify, domain);
    }

    /**
     * Same flow as the servlet overload; getRequestDto builds the RequestDto from a servlet
     * request.
     */
    public JSONObject getHttpResult(MultipartFile file, RequestDto request, String system, String classify) {
        File info = null;
        if (!file.isEmpty()) {
            // 创建文件实例
            info = uploadFile2tempWithId(file);
        }
        String domain = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort() ;
        return getUploadFileMsg(info, system, classify, domain);
    }


    @Deprecated
    public JSONObject getHttpResult(File file, HttpServletRequest request, String system, String classify) {
        String domain = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort() ;
        return getUploadFileMsg(file, system, classify, domain);
    }



    /**
     * Posts an existing file directly, with the domain built from the RequestDto.
     */
    public JSONObject getHttpResult(File file, RequestDto request, String system, String classify) {
        String domain = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort() ;
        return getUploadFileMsg(file, system, classify, domain);
    }


    private JSONObject getUploadFileMsg(File file, String system, String classify, String domain) {


        String baseUploadUrl = domain+fileUpLoadMapping;

        if(!baseUploadUrl.endsWith("/")) {
            baseUploadUrl = baseUploadUrl + "/" + system + "/" + classify;
        }else {
            baseUploadUrl = baseUploadUrl +  system + "/" + classify;
        }
        String result = HttpUtil.postWithFile(baseUploadUrl, file, "file");
        return JSONObject.parseObject(result);
    }

    /**
     * Uses the text before the first "-" as the id, e.g. key "abc-report.pdf" gives domain +
     * mapping + "abc"; a key with no "-" is used whole, and a failed encoding is logged and leaves
     * the empty result.
     */
    @Deprecated
    public String getDownFileUrl(HttpServletRequest request, String key) {
        String domain =  request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort();
        String baseUploadUrl = "";

        String[] split = key.split("-");
        String keyId = split[0];
        try {
            baseUploadUrl = domain+fileDownLoadMapping + URLEncoder.encode(keyId,"UTF-8");
        } catch (Exception e) {
            logger.error("转换编码失败。");
        }
        return baseUploadUrl;
    }


    /**
     * Same URL building as the servlet overload, reading scheme, host and port from the
     * RequestDto.
     */
    public String getDownFileUrl(RequestDto request, String key) {
        String domain =  request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort();
        String baseUploadUrl = "";

        String[] split = key.split("-");
        String keyId = split[0];
        try {
            baseUploadUrl = domain+fileDownLoadMapping + URLEncoder.encode(keyId,"UTF-8");
        } catch (Exception e) {
            logger.error("转换编码失败。");
        }
        return baseUploadUrl;
    }
    /**
     * Copies the upload to webroot/temp/id/originalName and returns that File; getHttpResult posts
     * it from there.
     */
    public File uploadFile2tempWithId(MultipartFile file) {

        String originalFilename = toFileName(file.getOriginalFilename());
        String id = GuidUtil.get();
        String relativePathRel = File.separator+"temp" + File.separator +id + File.separator;
        File dest = new File(  getWebRootPathMkdir(relativePathRel)+originalFilename);
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        try {
            file.transferTo(dest);
        } catch (IOException e) {
            // The failure is printed and logged with its stack trace before the unchecked rethrow.
            e.printStackTrace();
            logger.error(e.getMessage(), e);
            throw new RuntimeException("保存文件失败");
        }
        return dest;
    }

    /**
     * Same steps as uploadFile2tempWithId; uploadFile uses this one before posting the copy.
     */
    public File uploadFile2tempLocalProject(MultipartFile file) {
        String originalFilename = toFileName(file.getOriginalFilename());
        String id = GuidUtil.get();
        String relativePathRel = File.separator+"temp" + File.separator +id + File.separator;
        File dest = new File(  getWebRootPathMkdir(relativePathRel)+originalFilename);
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }


        try {

            file.transferTo(dest);


        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage(), e);
            throw new RuntimeException("保存文件失败");
        }

        return dest;
    }

    /**
     * Keeps only the text after the last '/' or '\', e.g. "C:\dir\a.txt" and "../x/a.txt" both
     * give "a.txt"; empty, "." and ".." are rejected because they would name the folder itself or
     * its parent, and null is returned as null.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        // Math.max picks whichever separator comes later; with neither present both are -1, so
        // substring(0) keeps the whole name.
        String fileName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            throw new RuntimeException("保存文件失败");
        }
        return fileName;
    }

    /**
     * Creates basePath/temp/id if missing and returns it with no trailing separator.
     */
    public String generateBaseStoragePath(){
        String base = basePath + File.separator + "temp" +File.separator +GuidUtil.get();
        File file = new File(base);
        if (!file.exists()){
            file.mkdirs();
        }

        return base;
    }


    /**
     * Turns a successful upload reply into a download URL using its "data" key; any other status
     * raises a checked Exception.
     */
    @Deprecated
    public String downFileUrl(JSONObject httpResult,HttpServletRequest request) throws Exception {

        // The status must be stored as an Integer, or this cast throws ClassCastException.
        Integer status = (Integer)httpResult.get("status");
        if(status != Const.StatusCode.SUCCESS_CODE){
            throw new Exception("文件处理异常,请联系管理员。");
        }
        String data = (String)httpResult.get("data");
        return getDownFileUrl(request, data);
    }

    /**
     * Same check and URL building, taking the host details from the RequestDto.
     */
    public String downFileUrl(JSONObject httpResult,RequestDto request) throws Exception {

        Integer status = (Integer)httpResult.get("status");
        if(status != Const.StatusCode.SUCCESS_CODE){
            throw new Exception("文件处理异常,请联系管理员。");
        }
        String data = (String)httpResult.get("data");
        return getDownFileUrl(request, data);
    }



    /**
     * Returns the "data" field as the file key after the same status check as downFileUrl.
     */
    @Deprecated
    public String getResultKey(JSONObject httpResult,HttpServletRequest request) throws Exception {

        Integer status = (Integer)httpResult.get("status");
        if(status != Const.StatusCode.SUCCESS_CODE){
            throw new Exception("文件处理异常,请联系管理员。");
        }
        return (String)httpResult.get("data");
    }

    /**
     * Same status check and key extraction as the servlet overload.
     */
    public String getResultKey(JSONObject httpResult,RequestDto request) throws Exception {

        Integer status = (Integer)httpResult.get("status");
        if(status != Const.StatusCode.SUCCESS_CODE){
            throw new Exception("文件处理异常,请联系管理员。");
        }
        return (String)httpResult.get("data");
    }



    /**
     * Unchecked variant of getResultKey, so uploadFile can return the key without a throws clause.
     */
    public String getFileKey(JSONObject httpResult) {

        Integer status = (Integer)httpResult.get("status");
        if(status != Const.StatusCode.SUCCESS_CODE){
            throw new RuntimeException("文件处理异常,请联系管理员。");
        }
        return (String)httpResult.get("data");
    }

    @Deprecated
    public String getTemplateUrl(HttpServletRequest request){
        String domain = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort() + "/" + request.getContextPath();

        if(!domain.endsWith("/")){
            domain +="/";
        }
        return domain;
    }

    /**
     * Same URL building as the servlet overload, reading the fields from the RequestDto.
     */
    public String getTemplateUrl(RequestDto request){
        String domain = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort() + "/" + request.getContextPath();

        if(!domain.endsWith("/")){
            domain +="/";
        }
        return domain;
    }

    /**
     * Downloads the given URL into webroot/temp/id/ under the name part of the key and returns the
     * local path.
     */
    public String getLoadingFilePath(String url, String key) throws Exception {

        String base = File.separator + "temp" +File.separator +GuidUtil.get();
        return httpDownFileToLocal(getFileId(key),getFileName(key),url,base);
    }
    /**
     * Builds the download URL from the key via getFileDownPathALL, so the current request domain
     * is used.
     */
    public String downLoadFileProject(String key) throws Exception {

        String base = File.separator + "temp" +File.separator +GuidUtil.get();
        return httpDownFileToLocal(getFileId(key),getFileName(key),getFileDownPathALL(key),base);
    }
    /**
     * The path is taken relative to the web root and created if missing; repeated downloads of one
     * key into it overwrite the same file name.
     */
    public String downLoadFileProject(String key,String path) throws Exception {
        return httpDownFileToLocal(getFileId(key),getFileName(key),getFileDownPathALL(key),path);
    }


    /**
     * Creates the target folder under the web root, streams the response body into folder +
     * separator + fileName, and returns that full local path.
     */
    private String httpDownFileToLocal(String key,String fileName,String url,String base) throws Exception {
        HttpURLConnection connection = HttpUtil.getConnection(url);
        base = getWebRootPathMkdir(base) +File.separator+fileName ;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            //得到一个输入流
            int responseCode = connection.getResponseCode();
            // Only HTTP 200 is copied; every other code, redirects and 206 included, ends in an
            // IOException naming the URL.
            if(responseCode == HttpURLConnection.HTTP_OK){
                InputStream is = connection.getInputStream();
                //包装流，套接
                bis = new BufferedInputStream(is);
                FileOutputStream fos = new FileOutputStream(base);
                bos = new BufferedOutputStream(fos);

                int len = 0;
                byte[] buffer = new byte[1024];
                while((len=bis.read(buffer))!=-1){
                    bos.write(buffer,0,len);
                }
            }else{
               throw new IOException("文件落地异常，异常文件路径为："+connection.getURL());
            }
        } catch (Exception e) {
            // Logged and rethrown unchanged, so callers see the original exception.
            logger.error("文件落地异常。",e);
            throw e;
        } finally {
            try {
                // Closing bos flushes its buffer, so the last bytes reach the file only here.
                if (bis != null) bis.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                logger.error("文件落地时，文件流关闭失败。",e);
            }
            // The connection is released after the streams, on both success and failure.
            connection.disconnect();
        }
        return base;
    }


    /**
     * A path that doesn't exist counts as success; regular files go to deleteFile and anything
     * else to the recursive deleteDirectory.
     */
    public static boolean delFile(String fileName){
        File file = new File(fileName);
        if(!file.exists()){
            // File names are passed through LogEncryptionHandle.logEncryption before logging.
            logger.debug(LogEncryptionHandle.logEncryption(fileName)  + " 文件不存在!");
            return true;
        }else{
            if(file.isFile()) {
                return deleteFile(fileName);
            }else {
                return deleteDirectory(fileName);
            }
        }
    }

    /**
     * Returns false only when File.delete fails; a missing path or a directory returns true
     * without deleting anything.
     */
    public static boolean deleteFile(String fileName){
        File file = new File(fileName);
        if(file.exists() && file.isFile()){
            if(file.delete()){
                logger.debug("删除文件 " + LogEncryptionHandle.logEncryption(fileName)   + " 成功!");
                return true;
            }else{
                logger.debug("删除文件 " + LogEncryptionHandle.logEncryption(fileName)   + " 失败!");
                return false;
            }
        }else{
            logger.debug(LogEncryptionHandle.logEncryption(fileName)   + " 文件不存在!");
            return true;
        }
    }

    /**
     * A null, missing or non-file argument counts as success.
     */
    public static boolean deleteFile(File file) {
        if (file != null) {
            if (file.exists() && file.isFile()) {
                String fileName = file.getName();
                if (file.delete()) {
                    logger.debug("删除文件 " + LogEncryptionHandle.logEncryption(fileName) + " 成功!");
                    return true;
                } else {
                    logger.debug("删除文件 " + LogEncryptionHandle.logEncryption(fileName) + " 失败!");
                    return false;
                }
            }
        }
        logger.debug("文件不存在!");
        return true;
    }

    /**
     * Deletes depth-first, children before the folder, and stops at the first failure, leaving the
     * remaining entries in place; a missing path or a non-directory returns true.
     */
    public static boolean deleteDirectory(String dirName){
        String dirPath = dirName;
        // The added separator only normalises the string; File drops it again when building the
        // path.
        if(!dirPath.endsWith(File.separator)){
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        if(!dirFile.exists() || !dirFile.isDirectory()){
            logger.debug(dirPath + " 目录不存在!");
            return true;
        } else {
            boolean deleted = true;
            File[] files = dirFile.listFiles();
            for(int i=0; i<files.length; i++){
                if(files[i].isFile() ){
                    deleted = deleteFile(files[i].getAbsolutePath());
                    if (!deleted){
                        break;
                    }
                }else if(files[i].isDirectory()){
                    deleted = deleteDirectory(files[i].getAbsolutePath());
                    if (!deleted){
                        break;
                    }
                }
            }
            if (!deleted) {
                logger.debug("删除目录失败!");
                return false;
            }else{
                // A directory can only be removed once empty, which is why its contents are
                // deleted first.
                if(dirFile.delete()){
                    logger.debug("删除目录 " + dirName   + " 成功!");
                    return true;
                }else{
                    logger.debug("删除目录 " + dirName   + " 失败!");
                    return false;
                }
            }

        }
    }


    /**
     * Creates basePath/system/classify/<getDir()> if missing, e.g. "/data" + "/s/c/2024/3/5/37/1/"
     * style paths, and returns the absolute folder.
     */
    public String generateBaseStoragePath(String system, String classify){
        String dir =  File.separator+system+File.separator + classify + getDir();

        String storagePath = basePath + dir ;

        File dest = new File(storagePath);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        return storagePath;
    }

    /**
     * "dir" holds the path relative to basePath and "StoragePath" the full path. In remote mode
     * both point to a fresh temp/id folder; in local mode they use the dated system/classify
     * layout.
     */
    public Map<String,String> generateBaseStoragePathMap(String system, String classify){

        Map<String,String> map = new HashMap<>();

        if(isRemoteDeployType()){
             String  dir = File.separator+"temp"  + File.separator+GuidUtil.get() +File.separator;
            map.put("dir",dir);
            String storagePath = basePath + dir ;
            map.put("StoragePath",storagePath);

            File file = new File(storagePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            return map;
        }

        String dir =  File.separator+system+File.separator + classify + getDir();
        map.put("dir",dir);

        String storagePath = basePath + dir ;
        map.put("StoragePath",storagePath);

        File dest = new File(storagePath);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        return map;
    }


    /**
     * Number of second-based buckets in getDir; with 2, second 25 gives bucket 1. A value of 0
     * makes the modulo throw ArithmeticException.
     */
    public int factor = 2;

    /**
     * Builds separator/year/month/day/minute/bucket/ with a 1-based month and no zero padding,
     * e.g. month 3, day 5, minute 37, second 25 gives ".../3/5/37/1/". The hour is not included,
     * so the same minute in different hours shares a folder.
     */
    public String getDir() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);

        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        int endDir = second % factor;
        return File.separator+year + File.separator + month + File.separator + day + File.separator + minute+ File.separator +endDir+File.separator;
    }


    /**
     * Any value other than "0" is treated as remote.
     */
    public boolean isRemoteDeployType(){
        return  !"0".equals(fileDeployType);

    }
    /**
     * Uploads through getHttpResult and returns the key, or throws if the status isn't the success
     * code.
     */
    @Deprecated
    public String getResutlKey(MultipartFile file, HttpServletRequest request,String system, String classify) throws Exception {

        JSONObject httpResult = getHttpResult(file, request, system, classify);

        return getResultKey(httpResult,request);
    }

    /**
     * RequestDto form of the same upload-then-key flow.
     */
    public String getResutlKey(MultipartFile file, RequestDto request,String system, String classify) throws Exception {

        JSONObject httpResult = getHttpResult(file, request, system, classify);

        return getResultKey(httpResult,request);
    }

    /**
     * Posts an existing file rather than a temp copy, then returns the key.
     */
    @Deprecated
    public String getResutlKey(File file,HttpServletRequest request, String system, String classify) throws Exception {
        JSONObject httpResult = getHttpResult(file, request, system, classify);

        return getResultKey(httpResult,request);
    }

    /**
     * RequestDto form of posting an existing file and returning its key.
     */
    public String getResutlKey(File file,RequestDto request, String system, String classify) throws Exception {
        JSONObject httpResult = getHttpResult(file, request, system, classify);

        return getResultKey(httpResult,request);
    }


    /**
     * Uploads, then turns the returned key into a download URL on the same request domain.
     */
    @Deprecated
    public String getDownFileUrl(MultipartFile file, HttpServletRequest request, String system, String classify) throws Exception {
        JSONObject httpResult = getHttpResult(file, request, system, classify);
        return downFileUrl(httpResult, request);
    }
    /**
     * RequestDto form of upload-then-download-URL.
     */
    public String getDownFileUrl(MultipartFile file, RequestDto request, String system, String classify) throws Exception {
        JSONObject httpResult = getHttpResult(file, request, system, classify);
        return downFileUrl(httpResult, request);
    }

    /**
     * Existing file version of upload-then-download-URL.
     */
    @Deprecated
    public String getDownFileUrl(File file, HttpServletRequest request, String system, String classify) throws Exception {
        JSONObject httpResult = getHttpResult(file, request, system, classify);
        return downFileUrl(httpResult, request);
    }

    /**
     * RequestDto form for an existing file.
     */
    public String getDownFileUrl(File file, RequestDto request, String system, String classify) throws Exception {
        JSONObject httpResult = getHttpResult(file, request, system, classify);
        return downFileUrl(httpResult, request);
    }



    /**
     * Copies a classpath resource to webroot/jarResources/<path> on first use and returns that
     * absolute path; a missing resource throws unless a copy already exists.
     */
    public static String getJarResourceAbsolutePath(String jarResourcePath){
        return jarResourceToProject(FileUtil.class.getResourceAsStream(jarResourcePath),"/jarResources/"+jarResourcePath);
    }
    /**jar中的资源文件加载为临时文件**/
    public static File getJarResource(String jarResourcePath){
        String filePath = jarResourceToProject(FileUtil.class.getResourceAsStream(jarResourcePath), "/jarResources/" + jarResourcePath);
        if(filePath == null){
            return  null;
        }
        return new File(filePath);
    }

    /**
     * An existing target is returned as is without reading the stream, so a changed resource is
     * not copied again.
     */
    public static String  jarResourceToProject(InputStream in,String projectSourcePath){
        File file = new File(getWebRootPath(projectSourcePath));
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        transferTo(in,file);

        return file.getAbsolutePath();
    }
    /**
     * The opened stream is handed to the InputStream overload, which closes it; a missing source
     * throws a RuntimeException.
     */
    public static void transferTo(File sourceFile, File targetFile){

        InputStream in = null;
        try {
            in = new FileInputStream(sourceFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("转换文件出错");
        }

        transferTo(in, targetFile);
    }
    /**
     * Overwrites the target and always closes the input, the output through try-with-resources; a
     * null stream throws before the target is touched.
     */
    public static void transferTo(InputStream in, File targetFile){

        if (in == null) {
            throw new RuntimeException("文件不存在");
        }

        try (OutputStream out = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[1024];
            int len;
            // The copy stops when read returns -1, or on a read of 0 bytes.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("转换文件出错");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts from the class loader's root folder and strips "WEB-INF/classes/", so an exploded WAR
     * gives its web root, e.g. "/srv/app/WEB-INF/classes/" becomes "/srv/app/"; other layouts such
     * as target/classes/ are kept as is. filePath is appended with no separator added.
     */
    public static String getWebRootPath(String filePath) {
        try {
            String path = FileUtil.class.getClassLoader().getResource("").toURI().getPath();
            //去掉WEB-INF/classes/，得到Web根目录
            path = path.replace("WEB-INF/classes/", "");
            path=path.replace("file:/","");
            return path + filePath;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates path + filePath as a directory when missing, so filePath must name a folder, not a
     * file.
     */
    public static String getWebRootPathMkdir(String filePath) {
        try {
            String path = FileUtil.class.getClassLoader().getResource("").toURI().getPath();
            //去掉WEB-INF/classes/，得到Web根目录
            path = path.replace("WEB-INF/classes/", "");
            path=path.replace("file:/","");
            File folder = new File(path + filePath);
            if (!folder.exists() && !folder.isDirectory()) {
                folder.mkdirs();
            }else {
                if (!folder.getParentFile().exists()){
                    folder.mkdirs();
                }
            }

            return path + filePath;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same root resolution as getWebRootPath(String) with nothing appended; the result ends with
     * the folder's trailing slash.
     */
    public static String getWebRootPath(){
        try {
            String path = FileUtil.class.getClassLoader().getResource("").toURI().getPath();
            //去掉WEB-INF/classes/，得到Web根目录
            path = path.replace("WEB-INF/classes/", "");
            path=path.replace("file:/","");
            return path ;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the mapping plus the encoded id with no domain, or null if encoding fails.
     */
    public String getFileDownPath(String key){
        String[] split = key.split("-");
        String keyId = split[0];
        String downLoadPath = null;
        try {
            downLoadPath = fileDownLoadMapping  + URLEncoder.encode(keyId,"UTF-8");
        } catch (Exception e) {
            logger.error("转换编码失败。");
        }
        return downLoadPath;
    }
    public String getFileDownPathALL(String key){
        String domain = AuthUtil.getRequestDomin();
        String[] split = key.split("-");
        String keyId = split[0];
        String downLoadPath = null;
        try {
            downLoadPath = fileDownLoadMapping  + URLEncoder.encode(keyId,"UTF-8");
        } catch (Exception e) {
            logger.error("转换编码失败。");
        }
        return domain+"/"+downLoadPath;
    }
    /**
     * Returns the text after the first "-", e.g. "abc-my-file.pdf" gives "my-file.pdf"; with no
     * "-", indexOf gives -1, so the whole key comes back.
     */
    public String getFileName(String key ){
        AuthUtil.getRequestDomin();
        return key.substring(key.indexOf("-") + 1);
    }
    /**
     * Only the part before the first "-" is used as the id; a key with no "-" is returned whole.
     */
    public String getFileId(String key ){
        String[] split = key.split("-");
        return split[0];
    }

    /**
     * Copies scheme, context path, server name and port, the only fields the RequestDto overloads
     * read.
     */
    public static RequestDto getRequestDto(HttpServletRequest request){
        RequestDto dto = new RequestDto();
        dto.setScheme(request.getScheme());
        dto.setContextPath(request.getContextPath());
        dto.setServerName(request.getServerName());
        dto.setServerPort(request.getServerPort());
        return dto;
    }

    /**
     * Gives the same relative folder as generateBaseStoragePath but creates nothing. getDir reads
     * the clock on each call, so build the path once and reuse it.
     */
    public String getRelativePath(String system, String classify){
        return File.separator+system+File.separator + classify + getDir();
    }


    /**
     * Expects relativePath to start with a separator, as getRelativePath's output does; creates
     * the folder if missing and returns the full path.
     */
    public String getStoragePath(String relativePath){
        String storagePath = basePath + relativePath ;
        File dest = new File(storagePath);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        return storagePath;
    }


}
