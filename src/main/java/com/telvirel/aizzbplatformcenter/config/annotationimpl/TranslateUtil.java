/*
 * Converts objects to fastjson JSONObjects and replaces or supplements fields annotated with
 * Translate with display text. The single-object translate serializes the object, picks the code
 * to look up for each annotated field, and dispatches on the annotation's source. Dictionary codes
 * ("code", "codeinner") come from the platform cache, and user and dept names come from service
 * queries; the result is written back into the JSON. The list variants apply this per element and
 * skip elements that throw. The user and dept lookups go through a static instance set in init, so
 * they work only after Spring has created this bean.
 */
package com.telvirel.aizzbplatformcenter.config.annotationimpl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysDept;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.service.SysDeptService;
import com.telvirel.aizzbplatformcenter.authority.service.SysUserService;
import com.telvirel.aizzbplatformcenter.config.annotation.Translate;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCodeInner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 字典翻译工具类,在需要翻译的字段上面添加Translate注解
 **/

@Component
public class TranslateUtil {

    private static final Logger S_LOG = LoggerFactory.getLogger(TranslateUtil.class);

    /**
     * Static handle to the Spring-managed bean, filled in init so that static methods can reach
     * the injected services.
     */
    private static TranslateUtil translateUtil;

    @Autowired
    private SysUserService userService;

    @Autowired
    protected SysDeptService deptService;

    @PostConstruct
    private void init() {
        translateUtil = this;
        translateUtil.userService = userService;
        translateUtil.deptService = deptService;
    }

    /**
     * 公共的集合翻译方法
     * */
    public static List<JSONObject> translate(List<?> params){
        // Null or empty input gives an empty list. An element that throws IllegalAccessException
        // is logged at debug and left out, while an empty element adds null.
        List<JSONObject> result = new ArrayList<>();

        if ( CollectionUtils.isNotEmpty(params) ){
            params.forEach(t_obj -> {
                try {
                    JSONObject translate = translate(t_obj);
                    result.add(translate);
                } catch (IllegalAccessException e) {
                    S_LOG.debug("字典翻译失败, errMsg={}", e);
                }
            });

        }

        return result;
    }

    /**
     * 集合翻译
     * */
    public static <T>  List<T>  translate(List params, Class<T> c){

        List<T> result = new ArrayList<T>();

        if ( CollectionUtils.isNotEmpty(params) ) {
            params.forEach(t_obj -> {
                try {
                    JSONObject translate = translate(t_obj);
                    // Each translated JSON is bound to c by fastjson, so translated text is kept
                    // only where c has a matching property, such as the field itself or fieldName
                    // plus "TextName".
                    T t1 = JSONObject.toJavaObject(translate, c);
                    result.add(t1);
                } catch (IllegalAccessException e) {
                    S_LOG.debug("字典翻译失败, errMsg={}", e);
                }
            });

        }

        return result;
    }
    /**
     * 公共的集合翻译方法
     * */
    public static JSONArray translateReturnJosnArray(List<?> params){
        // Same per-element behaviour as the list variant, but the results are collected into a
        // JSONArray.
        JSONArray result = new JSONArray();

        if ( CollectionUtils.isNotEmpty(params) ){
            params.forEach(t_obj -> {
                try {
                    JSONObject translate = translate(t_obj);
                    result.add(translate);
                } catch (IllegalAccessException e) {
                    S_LOG.debug("字典翻译失败, errMsg={}", e);
                }
            });

        }

        return result;
    }


    public static JSONObject translate(Object param) throws IllegalAccessException {
        // Null or empty input (by hutool's ObjectUtil) returns null rather than an empty object.
        if (ObjectUtil.isEmpty(param))
            return null;

        Class<?> t_clazz = param.getClass();
        // The JSON snapshot is taken before the loop; the translations below overwrite or add keys
        // in it. Only fields declared on the object's own class are examined.
        JSONObject Info = (JSONObject) JSONObject.toJSON(param);
        for (Field t_field : t_clazz.getDeclaredFields()){
            t_field.setAccessible(true);
            Object t_fieldValue = t_field.get(param);
            Translate t_transAnnotation = t_field.getAnnotation(Translate.class);
            String value = null;
            if(null == t_transAnnotation
                    || StringUtils.isBlank(t_transAnnotation.source())) {
                // 如果没有对应的注解，或者没有对应的source来源，那么不翻译
                continue;
            }
            // A null field value becomes the string "null", which is then used as the lookup code.
            String t_val = String.valueOf(t_fieldValue);
            //翻译来源
            String source = t_transAnnotation.source();
            String codeType = t_transAnnotation.codeType();
            String code = null;
            // In "append" mode the field's own value is looked up and the text goes to a new key;
            // for example, status "1" with the code 1 mapped to 启用 adds statusTextName 启用.
            // Otherwise the code is read from the property named by codeFileName, falls back to
            // the field's value when blank or "null", and the text replaces the field.
            if("append".equals(t_transAnnotation.showType())){
                //如果是组合显示方式，选择原有值
                code = t_val;
                // 否则取得其从字段,这里预留一个中转字段
            }else{
                code = String.valueOf(Info.get(t_transAnnotation.codeFileName()));
                if (StringUtils.isBlank(code) || "null".equals(code)){
                    // 假如code没有的,用原值
                    code = t_val;
                }
            }
            try{
                //进行code解析,寻找code值
                switch (source) {
                    case "code" :
                        value = codeTranslate(codeType, code);
                        break;
                    case "codeinner" :
                        value = codeInnerTranslate(codeType, code);
                        break;
                    case "user" :
                        value = userTranslate(codeType, code);
                        break;
                    case "dept" :
                        value = deptTranslate(codeType, code);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e) {
                // The put in finally runs even after a failure; a failed lookup or an unknown
                // source therefore writes null, which in non-append mode overwrites the original
                // value.
                S_LOG.debug("属性值翻译失败 [" + t_field.getName() + "], errMsg={}", e);
            } finally {
                //json属性append入结果对象
                String fieldName = t_field.getName();
                if("append".equals(t_transAnnotation.showType())) {
                    Info.put(fieldName + "TextName", value);
                }else{
                    Info.put(fieldName, value);
                }
            }

        }

        return Info;
    }


    /**
     * @description 单个字段的字典翻译
     **/
    public static String codeTranslateUntil(Field t_field, Object param) {
        //预留给其他操作，非批量操作
        String value = "";
        // The field must already be accessible and annotated; otherwise the exception returns "".
        // A lookup that finds nothing returns null, and an unknown source returns "".
        try {
            Object t_fieldValue = t_field.get(param);
            Translate t_transAnnotation = t_field.getAnnotation(Translate.class);
            String code = String.valueOf(t_fieldValue);
            String source = t_transAnnotation.source();
            String codeType = t_transAnnotation.codeType();

            switch (source) {
                case "code" :
                    value = codeTranslate(codeType, code);
                    break;
                case "codeinner" :
                    value = codeInnerTranslate(codeType, code);
                    break;
                case "user" :
                    value = userTranslate(codeType, code);
                    break;
                case "dept" :
                    value = deptTranslate(codeType, code);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            return value;
        }
        return value;
    }


    /**
     * 字典翻译
     * @param codeType 字典键
     * @param code 字典值
     * @return 字典翻译后的内容
     */
    static String codeTranslate(String codeType, String code) {
        String value = null;
        // The "code" cache hash maps each codeType to a map from code to SysCode; a missing type,
        // an empty map or an unknown code all give null.
        Object t_obj = PlatformCacheUtils.hget("code", codeType);
        if(null != t_obj) {
            Map<String, SysCode> t_codeMap = (Map<String, SysCode>)t_obj;
            if(null != t_codeMap && !t_codeMap.isEmpty()
                    && t_codeMap.size() > 0 && t_codeMap.get(code)!=null) {
                value = t_codeMap.get(code).getCodeName();
            }
        }

        return value;
    }

    /**
     * 字典翻译内部字典信息，针对不用于页面显示的
     * @param codeType 字典键
     * @param code 字典值
     * @return 字典翻译后的内容
     */
    static String codeInnerTranslate(String codeType, String code) {
        String value = null;
        // Works the same as codeTranslate but reads the "codeinner" hash and returns the entry's
        // value.
        Object t_obj = PlatformCacheUtils.hget("codeinner", codeType);
        if(null != t_obj) {
            Map<String, SysCodeInner> t_codeMap = (Map<String, SysCodeInner>)t_obj;
            if(null != t_codeMap && !t_codeMap.isEmpty()
                    && t_codeMap.size() > 0 && t_codeMap.get(code)!=null) {
                value = t_codeMap.get(code).getValue();
            }
        }

        return value;
    }

    /**
     * 用户名称翻译
     * @param code 用户主键
     * @return 用户显示名称
     */
    static String userTranslate(String codeType, String code) {
        // codeType is ignored; code is treated as the user's primary key, and its showname is
        // returned, or null when no user matches.
        SysUser user = translateUtil.userService.selectByPrimaryKey(code);
        return user == null ? null : user.getShowname();
    }

    /**
     * 部门名称翻译
     * @param code 部门主键
     * @return 部门名称
     */
    static String deptTranslate(String codeType, String code) {
        // codeType is ignored; code is treated as the department's primary key, and its B0101 is
        // returned, or null when no department matches.
        SysDept sysDept = translateUtil.deptService.selectByPrimaryKey(code);
        String deptName = null;
        if (null != sysDept) {
            deptName = sysDept.getB0101();
        }
        return deptName;
    }



}
