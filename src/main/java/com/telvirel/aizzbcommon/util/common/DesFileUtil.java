/*
 * Encrypts a stream into a file, and decrypts a file either into an HTTP response or into another
 * file, all with one DES key derived from a seed string. The constructor builds the key once
 * through getKey and stores it in the instance field, which all three stream methods then use. A
 * file can only be decrypted by an instance whose key came from the same seed that encrypted it.
 * Spring creates the component and passes the configured seed through the setter.
 */
package com.telvirel.aizzbcommon.util.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 文件加密 解密
 */
@Component
public class DesFileUtil {
	private static final Logger log = LoggerFactory.getLogger(DesFileUtil.class);

  /**
   * Written by getKey and read by encrypt, decrypt and decryptFile.
   */
  Key key;

  private static String secreteKey = "<DES_KEY_SEED>";

  /**
   * Changes only the static seed and does not rebuild the key. An instance constructed before this
   * runs keeps the key derived from the earlier value until getKey is called again.
   */
  @Value("${aizzb.des.fileKeySeed:<DES_KEY_SEED>}")
  public void setSecreteKey(String secreteKey) {
    DesFileUtil.secreteKey = secreteKey;
  }

  public DesFileUtil() {
    getKey(secreteKey);
  }

  public void getKey(String strKey) {
    try {
      KeyGenerator keyGenerator = KeyGenerator.getInstance("DES");
      // SHA1PRNG seeded before its first output produces a sequence fixed by the seed, so the same
      // seed string gives the same 56-bit key. getBytes uses the platform's default charset.
      SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG"); // 以密钥字符串为种子的随机源
      secureRandom.setSeed(strKey.getBytes());
      keyGenerator.init(56, secureRandom);
      key = keyGenerator.generateKey();
      keyGenerator = null;
    } catch (Exception e) {
      throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
    }
  }

  public void encrypt(InputStream is, String pathName) throws Exception {
      // "DES" alone takes the provider's default mode and padding, ECB with PKCS5Padding in
      // SunJCE, so the encrypted output is padded to a multiple of 8 bytes.
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      try (OutputStream out = new FileOutputStream(pathName);
           CipherInputStream cis = new CipherInputStream(is, cipher)) {
          byte[] buffer = new byte[1024];
          int r;
          while ((r = cis.read(buffer)) > 0) {
              out.write(buffer, 0, r);
          }

      } catch (Exception e) {
          log.error("备份文件加密失败。", e);
          throw e;
      }
  }


  public void decrypt(File file, HttpServletResponse response) throws Exception {
      InputStream inputStream = null;
      CipherOutputStream cos = null;
      OutputStream outputStream = null;
      try {
          Cipher cipher = Cipher.getInstance("DES");
          cipher.init(Cipher.DECRYPT_MODE, this.key);
          inputStream = new FileInputStream(file);
          outputStream = response.getOutputStream();
          // cos and outputStream wrap the same response stream. The finally block closes the
          // cipher stream first, then the response stream, then the file.
          cos = new CipherOutputStream(response.getOutputStream(), cipher);
          byte[] buffer = new byte[1024];
          int r;
          // The loop ends when read returns -1 at end of file.
          while ((r = inputStream.read(buffer)) >= 0) {
              cos.write(buffer, 0, r);
          }
          // CipherOutputStream.close drops a padding error: finish here, so a wrong key or a damaged file fails
          outputStream.write(cipher.doFinal());
      } catch (Exception e) {
          log.error(e.getMessage(), e);
          throw e;
      } finally {
          if (null != cos) {
              cos.close();
          }
          if (null != outputStream) {
              outputStream.close();
          }
          if (null != inputStream) {
              inputStream.close();
          }
      }
  }

    public void decryptFile(File file, String pathName) throws Exception {
    Cipher cipher = Cipher.getInstance("DES");
    // Any existing file at pathName is overwritten.
    cipher.init(Cipher.DECRYPT_MODE, this.key);
    try (InputStream inputStream = new FileInputStream(file);
         OutputStream outputStream = new FileOutputStream(pathName);
         CipherOutputStream cos = new CipherOutputStream(outputStream, cipher)) {
      byte[] buffer = new byte[1024];
      int r;
      while ((r = inputStream.read(buffer)) >= 0) {
        cos.write(buffer, 0, r);
      }
      // CipherOutputStream.close drops a padding error: finish here, so a wrong key or a damaged file fails
      outputStream.write(cipher.doFinal());
    } catch (Exception e) {
        log.error("备份文件解密失败。", e);
        throw e;
    }
  }
  public static void main(String[] args) throws Exception {
	  // Outside Spring the setter never runs, so the key comes from the static default seed.
	  DesFileUtil desFileUtil = new DesFileUtil();
	  desFileUtil.decryptFile(new File("C:\\Users\\demo\\Desktop\\test\\test.txt"), "C:\\Users\\demo\\Desktop\\test\\test2.txt");
  }

}
