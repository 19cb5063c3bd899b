/*
 * Provides DES string encryption in ECB mode with PKCS5 padding through Hutool's DES class, plus a
 * helper that writes an encrypted JSON record to a fresh file under the classpath root. The key is
 * the first 8 characters of the static PW_KEY, which Spring overwrites with aizzb.des.key when the
 * bean is created. Each call rebuilds the DES object from the current value. encrypt and decrypt
 * simply delegate to the ByPackage methods, and createFindPedFile uses encrypt, so all of them
 * follow the same key.
 */
package com.telvirel.aizzbcommon.util.common;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.symmetric.DES;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import com.telviRel.objectid.util.GuidUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ResourceUtils;

@Component
public class DesUtilsPadding {

    private static final Logger log = LoggerFactory.getLogger(DesUtilsPadding.class);

    /**
     * Static so the static helpers can read it. It needs at least 8 characters, or substring(0, 8)
     * throws StringIndexOutOfBoundsException.
     */
    private static String PW_KEY = "CHANGEME";

    @Value("${aizzb.des.key:CHANGEME}")
    public void setPwKey(String pwKey) {
        PW_KEY = pwKey;
    }

    /**
     * Wraps the raw bytes in a SecretKeySpec without checking their length. Any exception while
     * building the Hutool DES object is hidden as a null return.
     */
    public static DES getInstance(byte[] genPrivateKey) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(genPrivateKey, "DES");
            return new DES(Mode.ECB, Padding.PKCS5Padding, secretKeySpec);
        } catch (Exception e) {
            return null;
        }

    }

    public static String encrypt(String content) {
        return encryptByPackage(content);
    }

    /*
     * 主要功能：加密字符串
     *
     * 参数说明：strText - String，原始字符串
     *
     * 返回值：String 返回已加密的字符串
     */
    public static String encryptByPackage(String strText) {
        try {
            // Eight characters, encoded with the platform default charset; for ASCII text that is
            // exactly the 8-byte DES key.
            byte[] privateKey = PW_KEY.substring(0, 8).getBytes();
            DES des = getInstance(privateKey);
            // Any failure, including a null DES from getInstance or a short key, is printed and
            // turns into a null result.
            return des.encryptBase64(strText);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 主要功能：解密字符串
     *
     * 参数说明：content - String，已加密字符串
     *
     * 返回值：String 返回已解密的字符串
     */
    public static String decrypt(String content) {
        return decryptByPackage(content);
    }


    /**
     * Unlike encryptByPackage, nothing is caught here: a short key, invalid Base64 or bad padding
     * throws to the caller. The input must be standard Base64, the form that encryptBase64
     * produces.
     */
    public static String decryptByPackage(String strText) {
        byte[] privateKey = PW_KEY.substring(0, 8).getBytes();
        DES des = getInstance(privateKey);
        return new String(des.decrypt(Base64.getDecoder().decode(strText)), StandardCharsets.UTF_8);
    }


    /**
     * Serialises p1 to p3 as a JSON object, encrypts it and writes it to
     * classpath-root/temp/millis_guid/find.pwd, returning that full path. For example, root
     * /app/classes/ at millis 123 gives /app/classes/temp/123_guid/find.pwd.
     */
    public static String createFindPedFile(String p1, String p2, String p3) {
        Record record = new Record();
        record.setP1(p1);
        record.setP2(p2);
        record.setP3(p3);
        JSONObject jsonObject = JSONUtil.parseObj(record);
        String fileName = null;
        // 对类路径进行解码，以支持含中文的路径
        try {
            // URL decoding turns escapes such as %20 back into characters, so File sees the real
            // directory name.
            String webPath = URLDecoder.decode(ResourceUtils.getURL("classpath:").getPath(),
                    "utf-8");
            long randomTime = System.currentTimeMillis();
            // The timestamp plus GUID gives each call its own directory; the trailing slash lets
            // the file name be appended directly.
            fileName = webPath + "temp" + "/" + randomTime + "_" + GuidUtil.get() + "/";
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }

        fileName += "find.pwd";
        try {
            synchronized (fileName) {
                file = new File(fileName);
                if (!file.exists()) {
                    //创建文件
                    file.createNewFile();
                }
                // FileOutputStream truncates existing content, so the file holds only this
                // record's Base64 ciphertext.
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(encrypt(jsonObject.toString()).getBytes(StandardCharsets.UTF_8));
                fos.close();
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return fileName;

    }

    public static void main(String[] args) {
        String s = "sdfadfhdasjkfjdkasfklsa你好的撒发顺丰阿斯蒂芬打fsdafasf看机房萨的看dsfa大沙发的阿萨德发的官方店还有人听音乐突突瑞特让他热个梵蒂冈的天热特法了敬爱是克服了敬爱是克服了敬爱大法师打发斯卡斯甲方肯定撒的费啊速度快了房间爱速度快了房间爱上帝发生地富安居上岛咖啡";
        String s1 = encrypt(s);
        System.out.println(s1);
        String s2 = decrypt(
                s1);
        System.out.println(s2);
        System.out.println("=======================");
        String ss1 = encryptByPackage(s);
        System.out.println(ss1);
        String ss2 = decryptByPackage(
                ss1);
        System.out.println(ss2);
    }

    /**
     * Lombok generates the getters that JSONUtil.parseObj reads, producing JSON keys p1, p2 and
     * p3.
     */
    @Data
    public static class Record {
        public String p1;
        public String p2;
        public String p3;

        public Record() {
        }
    }
}
