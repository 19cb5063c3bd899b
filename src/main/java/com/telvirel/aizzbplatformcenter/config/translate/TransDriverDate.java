/*
 * Reformats a date string written in Date.toString style (EEE MMM dd HH:mm:ss z yyyy, English)
 * into the pattern passed as the code group. When that group is blank, the pattern defaults to
 * yyyy-MM-dd HH:mm:ss.
 */
package com.telvirel.aizzbplatformcenter.config.translate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("dateFormat")
public class TransDriverDate implements TransDriver{
    private static String PATTERN = "yyyy-MM-dd HH:mm:ss";

    @Override
    public String TranslateFor(String module, String pattern, String code) {
        try {
            // Blank input or the literal text "null" yields null.
            if (StringUtils.isBlank(code) || "null".equals(code)) {
                return null;
            }

            if(StringUtils.isBlank(pattern)){
                pattern = PATTERN;
            }
            // New formatters are built on every call because SimpleDateFormat is not thread-safe.
            // The output uses the default locale and time zone.
            DateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
            Date date = sdf.parse(code);
            DateFormat dateFormat = new SimpleDateFormat(pattern);
            return dateFormat.format(date);
        } catch (Exception e) {
            // Any parse or pattern error returns the input string unchanged.
            e.printStackTrace();
            return code;
        }
    }
}
