package com.telvirel.aizzbbm.secretlabel;

import com.telvirel.aizzbbm.secretlabel.modle.FileSecretLabelParam;

import org.springframework.stereotype.Component;

/**
 * @Description 文件密级标记策略接口类
 */
@Component
public interface IStrategyLableService {
	
	/**
	 * 添加密级标识
	 * @param param 文件密级标记参数
	 */
	String handFileSecretLable(FileSecretLabelParam param) throws Exception;

	/**
	 * 添加密级标识（流方式）
	 * @param param 文件密级标记参数
	 */
	String handFileSecretLableStream(FileSecretLabelParam param) throws Exception;
	
	/**
	 * 判断文件是否为标识加密文件
	 * @param param 文件密级标记参数
	 */
	String handFileIsEncryptFile(FileSecretLabelParam param);
	
	/**
	 * 解密标识加密文件
	 * @param param 文件密级标记参数
	 */
	String handFileDecrypt(FileSecretLabelParam param);
	
}
