/*
 * Decides, for every response from controllers under com.telvirel, whether to encrypt the body
 * before it is written. It takes the module id from the moudleId header, or else from the
 * aizzb_moudle_id parameter, which is Base64-decoded and DES-decrypted when configBean.bmbSwitch
 * is on. If ConfigBean marks that module for encryption and PassUrlService accepts the path, the
 * body is serialized to JSON, encrypted and wrapped in ReturnMsg.consSuccess. Otherwise the body
 * is returned unchanged. The module id is resolved the same way as in RequestParameterFilter.
 */
package com.telvirel.aizzbconfig.config;

import cn.hutool.core.codec.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;
import com.telvirel.aizzbplatformcenter.system.service.PassUrlService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 返回值数据加密拦截器 当前端需要请求加密数据时，在header中添加moudleId，如果moudleId符合加密条件，后端返回值自动加密。
 */
@RestControllerAdvice(basePackages = "com.telvirel.")
public class ApiResponseBody implements ResponseBodyAdvice<Object> {
	private static final Logger log = LoggerFactory.getLogger(ApiResponseBody.class);
	@Autowired
	private PassUrlService passUrlService;

	@Autowired
	private ConfigBean configBean;

	@Override
	public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
		// Returning true sends every matching response through beforeBodyWrite, where the real
		// selection happens.
		return true;
	}

	@Override
	public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
								  Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
		String moudleId = null;
		List<String> moudleIdList = request.getHeaders().get("moudleId");
		if (CollectionUtils.isNotEmpty(moudleIdList)) {
			// Only the first value of the header is used.
			moudleId = moudleIdList.get(0);
		}
		if (StringUtils.isEmpty(moudleId)) {

			// ServerHttpRequest gives no direct parameter access here, so the servlet request is
			// taken from the thread-bound attributes, which requires running on the request
			// thread.
			HttpServletRequest httpServletRequest = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
			moudleId = httpServletRequest.getParameter("aizzb_moudle_id");
			if (StringUtils.isNotEmpty(moudleId)) {

				try {
					if (configBean.bmbSwitch) {
						moudleId = DesUtilsPadding.decrypt(new String(Base64.decode(httpServletRequest.getParameter("aizzb_moudle_id"))));
					} else {
						moudleId = httpServletRequest.getParameter("aizzb_moudle_id");
					}
				} catch (Exception e) {
					// The raw parameter was already assigned before the decrypt failed, so on
					// failure moudleId keeps that undecoded value.
					log.error("parse moudleId error:{}", e.getMessage());
				}
			}
		}
		if (configBean.isNeedDecryMoudleId(moudleId) && passUrlService.judgePassUrl(request.getURI().getPath())) {
			// The filter turns every null property into "", so the encrypted JSON never contains
			// null.
			String result = JSON.toJSONString(body, (ValueFilter) (object, name, value) -> {
					if (value == null) {
						return "";
					}
					return value;
				});
			String encrypt = DesUtilsPadding.encrypt(result);
			// The encrypted JSON becomes the data of a success envelope, so the original body,
			// including its own status, exists only inside the ciphertext.
			return ReturnMsg.consSuccess(encrypt, "");
		}
		return body;
	}


}
