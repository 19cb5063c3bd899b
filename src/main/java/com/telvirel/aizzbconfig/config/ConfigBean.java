/*
 * Binds the platform's security switches from configuration and, after injection, turns the comma
 * list of encrypted module ids into a set. isNeedDecryMoudleId reads that set, so it can only be
 * used after Spring has run init.
 */
package com.telvirel.aizzbconfig.config;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Security switches of the platform, read from configuration; all are off by default.
 */
@Component
public class ConfigBean {

    /**
     * 保密版开关 (aizzb.bmbSwitch): turns on the encrypted transport for the modules listed in
     * aizzb.encryMoudleIds, and the secret-level rules of the user and module pages.
     */
    @Value("${aizzb.bmbSwitch:false}")
    public boolean bmbSwitch;

    /**
     * 数据库字段加密开关 (aizzb.encrySwitch): "true" (any case) adds the MyBatis interceptors that
     * encrypt user show names at rest.
     */
    @Value("${aizzb.encrySwitch:false}")
    public String encrySwitch;

    /**
     * Comma list of the module ids whose requests and responses are DES encrypted.
     */
    @Value("${aizzb.encryMoudleIds:}")
    private String encryMoudleIds;

    private Set<String> encryMoudleIdSet;

    @PostConstruct
    public void init() {
        // A missing or empty property becomes an empty set, because defaultString turns null into
        // "" and splitting that yields no tokens. Each id is trimmed and blank entries are
        // dropped, so " a, ,b,a" gives {a, b}.
        encryMoudleIdSet = Arrays.stream(StringUtils.split(StringUtils.defaultString(encryMoudleIds), ','))
                .map(String::trim)
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toSet());
    }

    /**
     * Whether requests and responses of this module use the encrypted transport: only with
     * bmbSwitch on and for a listed module id; a blank module id never does.
     */
    public boolean isNeedDecryMoudleId(String moudleId) {
        // isNotBlank comes first, so a null id never reaches trim. The id is trimmed before the
        // lookup so that it matches the trimmed entries of the set.
        return bmbSwitch && StringUtils.isNotBlank(moudleId) && encryMoudleIdSet.contains(moudleId.trim());
    }
}
