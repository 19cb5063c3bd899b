/*
 * Translates annotated fields of objects into display values by looking them up in TransDriver
 * beans. When Spring starts, it injects the context, and then init stores this bean in a static
 * field and collects the drivers. The static translate methods need that state, so they must not
 * run before init. translate(List) calls translate(Object) on each element. translate(Object)
 * turns the object into a JSONObject and then replaces or adds an entry for each @Translate field
 * through getValueFromTransDrivers.
 */
package com.telvirel.aizzbplatformcenter.config.annotationimpl;

import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbplatformcenter.config.annotation.Translate;
import com.telvirel.aizzbplatformcenter.config.translate.TransDriver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class TranslateUtilBase implements ApplicationContextAware {
	
	private static final Logger S_LOG = LoggerFactory.getLogger(TranslateUtilBase.class);
	
	private static TranslateUtilBase translateUtil;
	
	private Map<String, TransDriver> TransDrivers;
	
	private ApplicationContext applicationContext;
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	/**
	 * This runs after setApplicationContext, so applicationContext is already set. The map keys
	 * are bean names, and an annotation's source must match one of them.
	 */
	@PostConstruct
	private void init() {
		translateUtil = this;
		translateUtil.TransDrivers = applicationContext.getBeansOfType(TransDriver.class);
	}
	
	public static List<JSONObject> translate(List<?> params) {
		List<JSONObject> result = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(params)) {
			// An element whose fields cannot be read is logged and dropped, so the result can be
			// shorter than params.
			params.forEach(x -> {
				try {
					JSONObject translate = translate(x);
					result.add(translate);
				} catch (IllegalAccessException e) {
					 S_LOG.debug("字典翻译失败, errMsg={}", e);
				}
			});
		}
		return result;
	}
	
	public static JSONObject translate(Object param) throws IllegalAccessException {
		// 类对象
		Class<? extends Object> t_clazz = param.getClass();
		// 属性值
		JSONObject Info = (JSONObject) JSONObject.toJSON(param);
		
		// Only fields declared on the object's own class are checked, not inherited ones. Fields
		// without the annotation, or with a blank source, keep their converted value.
		for (Field t_field : t_clazz.getDeclaredFields()) {
			t_field.setAccessible(true);
			Object t_fieldValue = t_field.get(param);
			Translate t_transAnnotation = t_field.getAnnotation(Translate.class);
			String value = null;
			if (null != t_transAnnotation && StringUtils.isNotBlank(t_transAnnotation.source())) {
				String t_val = String.valueOf(t_fieldValue);
				String source = t_transAnnotation.source();
				String codeType = t_transAnnotation.codeType();
				String code = null;
				// With showType append, the code is the field's own value. Otherwise the code
				// comes from the entry named by codeFileName, and falls back to the field value
				// when that entry is missing, blank or "null". A null field value becomes the
				// string "null".
				if("append".equals(t_transAnnotation.showType())) {
					code = t_val;
				}else {
					code = String.valueOf(Info.get(t_transAnnotation.codeFileName()));
					if(StringUtils.isBlank(code) || "null".equals(code)) {
						code=t_val;
					}
					
				}
					try {
						value = getValueFromTransDrivers(t_transAnnotation.moduleId(), source, codeType, code);
					} catch (Exception e) {
						// 捕获异常, 打印但不影响循环
						 S_LOG.debug("属性值翻译失败 [" + t_field.getName() + "], errMsg={}", e);
					} finally {
						// This runs even when the lookup failed, and then it writes null. Example:
						// a field status with append stores the text under statusTextName and
						// keeps status. Any other showType overwrites status itself.
						String fieldName = t_field.getName();
						if("append".equals(t_transAnnotation.showType())) {
							Info.put(fieldName+"TextName", value);
						}else {
							Info.put(fieldName, value);
						}
					}
			}
		}
		return Info;
	}
	/**
	 * Translates one field straight from its annotation and the field's value. Any exception,
	 * including one from a missing annotation, returns an empty string.
	 */
	public static String codeTranslateUntil( Field t_field,Object param ) { 
		String value= "";  
			try {
				// 属性值
				Object t_fieldValue = t_field.get(param);
				Translate t_transAnnotation = t_field.getAnnotation(Translate.class);
				
				String code = String.valueOf(t_fieldValue);
				String source = t_transAnnotation.source();
				String codeType = t_transAnnotation.codeType();
				 value = getValueFromTransDrivers(t_transAnnotation.moduleId(), source, codeType, code);
			} catch (Exception e) {
					return value;
			}
		return value;
	}

	/**
	 * 获取 Translate 对应 value
	 * @param moduleId
	 * @param source
	 * @param codeType
	 * @param code
	 * @return
	 */
	static String getValueFromTransDrivers(String moduleId, String source, String codeType, String code) {
		TransDriver transDriver = translateUtil.TransDrivers.get(source);
		// An unknown source yields an empty string rather than an error.
		if (transDriver == null) {
			return "";
		}
		return transDriver.TranslateFor(moduleId, codeType, code);
	}
}
