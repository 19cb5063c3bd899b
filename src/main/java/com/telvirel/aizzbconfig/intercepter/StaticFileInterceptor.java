/*
 * Runs before handlers to force UTF-8 response encoding and to log the decoded request URI at
 * debug level. When an attname parameter is present, it also sends that name as the attachment
 * file name in Content-disposition. Apart from a decode exception on malformed percent escapes, it
 * returns the default true, so the request always continues.
 */
package com.telvirel.aizzbconfig.intercepter;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class StaticFileInterceptor implements HandlerInterceptor {

	private Logger logger = LoggerFactory.getLogger(StaticFileInterceptor.class);

	private static final String CODE_UTF8 = "UTF-8";

	private static final String CODE_ISO = "iso-8859-1";

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		response.setCharacterEncoding(CODE_UTF8);
		String attname=request.getParameter("attname");
		String requestURI = request.getRequestURI();
		// URLDecoder also turns a plus sign into a space. The decoded URI is used only for the
		// debug log.
		requestURI = URLDecoder.decode(requestURI, CODE_UTF8);
		// 将URL解码
		boolean debugEnabled = logger.isDebugEnabled();
		if (debugEnabled) {
			logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + requestURI);
		}

		// 设置下载文件名
		if(attname != null && !"".equals(attname)){
			attname=URLDecoder.decode(attname, CODE_UTF8);
			// Re-reads the UTF-8 bytes as ISO-8859-1 characters, so a header written as Latin-1
			// carries the raw UTF-8 bytes. For example, 中 becomes three characters, one per byte.
			attname = new String(attname.getBytes(StandardCharsets.UTF_8),CODE_ISO);
			response.setHeader("Content-disposition", "attachment;filename="+attname);
		}
		return HandlerInterceptor.super.preHandle(request, response, handler);
	}
}
