/*
 * Carries the inputs for a file secret-label operation: source and output paths, service address
 * and label type. Depending on the constructor, it also carries a secrecy level and user name, or
 * an HTTP response for streaming. Lombok generates the accessors, equals/hashCode, toString, and
 * the no-argument and all-argument constructors.
 */
package com.telvirel.aizzbbm.secretlabel.modle;

import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class FileSecretLabelParam 
{

	/**
	 *  - 源文件
	 */
	private String srcFile;
	/**
	 *- 加密后输出文件
	 */
	private String decFile;
	/**
	 * 版本
	 */
	private String version;
	/**
	 *  服务地址
	 */
	private String url;
	/**
	 *标密用户名
	 */
	private String userName;
	/**
	 *密级
	 */
	private String secrecy;
	/**
	 *1 - 标识加密 2 标识解密
	 */
	private String identifier;
	/**
	 * 流传输
	 */
	private HttpServletResponse response;
	/**
	 * 文件路经
	 */
	private String filePath;
	/**
	 * 预留字段
	 */
	private String spare1;


	/**
	 * 标识加密解密方法
	 * @param srcFile          源文件
	 * @param decFile          加密后输出文件
	 * @param url              url
	 * @param identifier       标识类型
	 */
	public FileSecretLabelParam(String srcFile, String decFile, String url, String identifier) {

		this.srcFile = srcFile;
		this.decFile = decFile;
		this.url = url;
		this.identifier = identifier;
	}


	/**
	 * Sets the file, address and type fields plus secrecy and user name, while version, filePath,
	 * spare1 and response stay null.
	 */
	public FileSecretLabelParam(String srcFile, String decFile, String url, String identifier, String secrecy, String userName) {

		this.srcFile = srcFile;
		this.decFile = decFile;
		this.url = url;
		this.identifier = identifier;
		this.secrecy = secrecy;
		this.userName = userName;
	}

	public FileSecretLabelParam(HttpServletResponse response,
			String srcFile,
			String decFile,
			String url,
			String identifier
			) {
			// Only this streaming variant sets response, and the other hand-written constructors
			// leave it null.
			this.response = response;
			this.srcFile = srcFile;
			this.decFile = decFile;
			this.url = url;
			this.identifier = identifier;
	}
}
