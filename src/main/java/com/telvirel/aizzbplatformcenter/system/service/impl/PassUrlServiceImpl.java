/*
 * Decides whether a request path must go through authentication. A path is exempt when it contains
 * any entry of the pass-URL list from ProcessAdapter, or one of three fixed fragments. Everything
 * else needs checking, including an empty or null path.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbplatformcenter.adapter.process.ProcessAdapter;
import com.telvirel.aizzbplatformcenter.system.service.PassUrlService;

import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 获取过滤资源 请求过滤
 */
@Service
public class PassUrlServiceImpl implements PassUrlService {


    @Autowired
    private ProcessAdapter processAdapter;


    /**
     * 判断是否是需要验证的资源（非放行地址）
     * **/
    @Override
    public boolean judgePassUrl(String url) {
        // A true result means the url must be checked, not that it may pass.
        return judgeNoPassUri(url);
    }


    /**
     * 判断是否是需要验证的资源，空地址视为需要验证
     * */
    public boolean judgeNoPassUri(String uri){
        // Starts as true so that a null or empty uri is always treated as needing a check.
        boolean needCheck = true;
        if (StringUtils.isNotEmpty(uri)){
            // The three fixed fragments are matched against the uri as given, not against the
            // slash-collapsed copy that subProjectPassUri builds for the configured list.
            needCheck = !this.subProjectPassUri(uri)
                    &&  !uri.contains("/login/getLoginParam")
                    &&  !uri.contains("/aizzb-api//file/fileUpload")
                    &&  !uri.contains("/tfupdate/upload");

        }
        return needCheck;
    }



    /**
     * 请求地址 匹配是不是需要过滤的地址
     * **/
    public boolean subProjectPassUri(String uri) {
        // A single replace pass collapses pairs only, so "a///b" becomes "a//b" and "a//b" becomes
        // "a/b".
        uri = uri.replace("//", "/");


        // The list is fetched on every call, so changes made through the adapter apply to the next
        // request.
        List<String> passUrlList = processAdapter.getPassUrlList();
        if (CollectionUtils.isNotEmpty(passUrlList)) {
            // A final copy is needed because the lambda cannot capture the reassigned uri
            // parameter.
            final String newUri = uri;
            // This is a substring match, so an entry "/login" also exempts "/api/login/x".
            Optional<String> first = passUrlList.stream().filter(m -> newUri.contains(m)).findFirst();
            return first.isPresent();
        } else {
            // A null or empty list exempts nothing.
            return false;
        }
    }

}
