/*
 * Encrypts and decrypts strings with single DES through the JCE and carries the ciphertext as
 * standard Base64 text. One static SecretKey is shared by every caller: it is built at class load
 * from the UTF-8 bytes of SEC_KEY, then replaced when Spring calls setSecKey with the configured
 * property. Text encrypted before that setter runs is therefore bound to the class-load key.
 */
package com.telvirel.aizzbcommon.util.common;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DesUtils {
	public static final String SEC_KEY = "CHANGEME";
	private final static String BYTE_ENCODING = "utf-8";
	private final static String ALGORITHM_NAME = "DES";
	/**
	 * Stays null if the static block catches an exception; encrypt then returns null and decrypt
	 * throws when the cipher is initialised.
	 */
	private static SecretKey secretKey;
	static {
		try {
			// DESKeySpec uses only the first 8 bytes of the array and throws InvalidKeyException
			// for fewer, which the catch below handles.
			DESKeySpec desKey = new DESKeySpec(SEC_KEY.getBytes(BYTE_ENCODING));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM_NAME);
			secretKey = keyFactory.generateSecret(desKey);
		} catch (InvalidKeySpecException | InvalidKeyException | UnsupportedEncodingException
				| NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spring injects aizzb.des.key, or SEC_KEY when the property is absent. Because the field is
	 * static, this instance setter changes the key for all static callers, and a key shorter than
	 * 8 UTF-8 bytes throws out of bean setup.
	 */
	@Value("${aizzb.des.key:" + SEC_KEY + "}")
	public void setSecKey(String secKey) throws Exception {
		secretKey = SecretKeyFactory.getInstance(ALGORITHM_NAME).generateSecret(new DESKeySpec(secKey.getBytes(BYTE_ENCODING)));
	}

	/**
	 * Returns the Base64 form of the DES ciphertext of the value's UTF-8 bytes. Any Throwable,
	 * including one from a null argument, is printed and becomes a null return. With the default
	 * DES/ECB/PKCS5Padding, a 5-byte input pads to one 8-byte block, giving 12 Base64 characters.
	 */
	public static String encrypt(String encryptValue) {
		Base64.Encoder encoder = Base64.getEncoder();
		try {
			SecureRandom random = new SecureRandom();
			// 得到加密对象Cipher
			Cipher cipher = Cipher.getInstance(ALGORITHM_NAME);
			// 设置工作模式为加密模式，给出密钥和随机数
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
			// 执行加密操作
			byte[] encryptByte = cipher.doFinal(encryptValue.getBytes(BYTE_ENCODING));
			return encoder.encodeToString(encryptByte);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reverses encrypt. A null input returns null, but bad Base64, a different key or broken
	 * padding propagate as exceptions instead of being swallowed.
	 */
	public static String decrypt(String decryptValue) throws Exception {
		if (decryptValue != null) {
			Base64.Decoder decoder = Base64.getDecoder();
			byte[] src = decoder.decode(decryptValue.getBytes(BYTE_ENCODING));
			// SecureRandom是用来当做密钥的随机数种子，如果没有，就自动生成
			SecureRandom random = new SecureRandom();
			// 将得到的加密后的数据解密出来
			Cipher cipher = Cipher.getInstance(ALGORITHM_NAME);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
			byte[] decryptByte = cipher.doFinal(src);
			return new String(decryptByte, StandardCharsets.UTF_8);
		}

		return null;

	}
	/**
	 * Demo: wraps the ciphertext in a second Base64 layer with Hutool, checks that it equals the
	 * JDK encoder's output, then unwraps that layer before decrypting.
	 */
	public static void main(String[] args) throws Exception {
		String s="打算看风景奥德赛风口浪尖奥斯卡打飞机爱的速递弗兰克的健身房卡士大夫";
		String encrypt = encrypt(s);
		String encode = cn.hutool.core.codec.Base64.encode(encrypt.getBytes(StandardCharsets.UTF_8));
		System.out.println(encode);
		byte[] encode1 = Base64.getEncoder().encode(encrypt.getBytes(StandardCharsets.UTF_8));
		System.out.println(new String(encode1).equals(encode));
		String decrypt = decrypt(new String(cn.hutool.core.codec.Base64.decode(encode)));
		System.out.println(decrypt);
	}

}
