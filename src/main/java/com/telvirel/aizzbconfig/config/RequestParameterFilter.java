/*
 * Runs once per request, ordered at -1, and decrypts request parameters for modules set up for
 * encrypted transport. It resolves the module id the same way ApiResponseBody does. When the
 * module needs decryption and PassUrlService accepts the path, every parameter value is
 * Base64-decoded and DES-decrypted into a new map. The request is then wrapped in
 * ParameterRequestWrapper so later code sees plaintext. If any value fails to decrypt, an
 * encrypted ReturnMsg with status 42 is written directly and the chain stops; all other requests
 * pass through untouched.
 */
package com.telvirel.aizzbconfig.config;

import cn.hutool.core.codec.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;
import com.telvirel.aizzbplatformcenter.system.service.PassUrlService;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@Order(-1)
public class RequestParameterFilter extends OncePerRequestFilter {
	private static final Logger log = LoggerFactory.getLogger(RequestParameterFilter.class);

	@Autowired
	private ConfigBean configBean;

	@Autowired
	private PassUrlService passUrlService;

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {

			// The header takes precedence; the parameter is consulted only when the header is
			// empty.
			String moudleId = request.getHeader("moudleId");
			if (StringUtils.isEmpty(moudleId) && StringUtils.isNotEmpty(request.getParameter("aizzb_moudle_id"))) {
				try {
					if (configBean.bmbSwitch) {
						moudleId = DesUtilsPadding.decrypt(new String(Base64.decode(request.getParameter("aizzb_moudle_id"))));
					} else {
						moudleId = request.getParameter("aizzb_moudle_id");
					}
				} catch (Exception e) {
					// On failure, moudleId stays at the empty header value, and that is what
					// isNeedDecryMoudleId receives.
					log.error("parse moudleId error:{}", e.getMessage());
				}
			}
			if (configBean.isNeedDecryMoudleId(moudleId) && passUrlService.judgePassUrl(request.getRequestURI())) {

				Map<String, String[]> parameterMap = request.getParameterMap();
				// The values are copied so that iterating and rebuilding them stays separate from
				// the request's own parameter map.
				Map<String, String[]> params = new HashMap<>(parameterMap);
				Map<String, String[]> newParams = new HashMap<>(params.size());
				// The lambda cannot assign a local variable, so this holder records whether any
				// value in any parameter failed.
				AtomicBoolean decryptFailed = new AtomicBoolean(false);
				if (params.size() > 0) {
					params.forEach((k, v) -> {
						String[] newValue = new String[v.length];
						if (v.length > 0) {
							for (int i = 0; i < v.length; i++) {
								if (StringUtils.isNotEmpty(v[i])) {
									try {
										// Each non-empty value goes through Base64 decode, then a
										// string, then DES decrypt.
										byte[] decode = Base64.decode(v[i]);
										String decrypt = DesUtilsPadding.decrypt(new String(decode));
										newValue[i] = decrypt;
									} catch (Exception e1) {
										e1.printStackTrace();
										if (!decryptFailed.get()) {
											// The failed slot stays null in newValue, and the
											// remaining values and keys are still processed.
											decryptFailed.set(true);
										}
									}
								} else if (Objects.equals("", v[i])) {
									// Empty strings are kept as ""; null entries stay null.
									newValue[i] = "";
								}
							}
						}
						// Every original key is put into the new map, even when some of its values
						// failed.
						newParams.put(k, newValue);

					});
				}
				if (decryptFailed.get()) {
					ReturnMsg returnMsg = new ReturnMsg();
					returnMsg.setMsg("请确定是否为传输需求特殊版本！");
					returnMsg.setStatus(42);
					String result = JSON.toJSONString(returnMsg, (ValueFilter) (object, name, value) -> {
							if (value == null) {
								return "";
							}

							return value;
						});
					String encrypt = DesUtilsPadding.encrypt(result);
					// The error is wrapped in the same success envelope as normal encrypted
					// responses, so the client finds status 42 only after decrypting the data
					// field.
					ReturnMsg consSuccess = ReturnMsg.consSuccess(encrypt, "");
					String json = JSONObject.toJSONString(consSuccess);
					response.setContentType("application/json; charset=utf-8");
					response.setCharacterEncoding("UTF-8");
					// The chain is not continued on this path, so the content type and CORS
					// headers are written here.
					response.setHeader("Access-Control-Allow-Origin", "*");
					response.setHeader("Access-Control-Allow-Headers",
							"Origin, X-Requested-With, Content-Type, Accept");
					response.setHeader("Access-Control-Allow-Methods", "POST, GET, PUT, OPTIONS, DELETE");
					try {
						OutputStream out = response.getOutputStream();
						out.write(json.getBytes(StandardCharsets.UTF_8));
						out.flush();
						// Returning without calling the chain ends the request with the error
						// body.
						return;
					} catch (IOException ex) {
						// If writing fails, execution falls through and the request continues with
						// the partly null parameter map.
						ex.printStackTrace();
					}

				}
				// With no parameters, newParams is empty, and the wrapper exposes no parameters.
				ParameterRequestWrapper wrapper = new ParameterRequestWrapper(request, newParams);
				filterChain.doFilter(wrapper, response);
				return;
			}
			filterChain.doFilter(request, response);

	}
}
