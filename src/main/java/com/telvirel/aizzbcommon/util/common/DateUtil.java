/*
 * Converts between Date and strings in several fixed patterns, shifts a date by a counted unit,
 * and computes year differences and ages from birth strings or 18-character ID numbers. The fixed
 * patterns come from per-thread SimpleDateFormat instances held in ThreadLocal fields, because one
 * SimpleDateFormat must not be shared between threads. Format helpers return an empty string and
 * parse helpers return null on failure, logging instead of throwing, so callers must check for
 * those values. The string helpers reshape hyphen- or dot-separated year-month text.
 */
package com.telvirel.aizzbcommon.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtil {
    private static Logger logger = LoggerFactory.getLogger(DateUtil.class);

    /**
     * Markers for the direction argument of getDate. Only N is checked, so P or any other value
     * moves the date forward.
     */
    public static final String P = "+";

    public static final String N = "-";

    /**
     * <br>
     * 计算指定日期之前或之后 n年、n月、n日、n小时、n分钟或n秒的一个日期<br >
     *
     * @param date 起始时间
     * @param beforeOrafter -：代表前 其他：代表后
     * @param period 周期，格式为 数量-单位，如：2-M；单位：Y年 M月 D日 H时 F分 S秒
     */
    public static Date getDate(Date date , String beforeOrafter , String period){
        //创建日历
        Calendar calendar = Calendar.getInstance();
        //设置日期为指定日期
        calendar.setTime(date);

        // period must contain a hyphen. Without a unit part, split[1] throws
        // ArrayIndexOutOfBoundsException, and a non-numeric count throws NumberFormatException;
        // neither is caught.
        String[] split = period.split("-");

        String periodNum = split[0];  //周期
        String periodUnit = split[1];  //周期单位 详情见描述----如：2-M

        Integer num= Integer.parseInt(periodNum);


        // Example: "3-D" with N gives num = -3, so the calendar moves back three days.
        if(N.equals(beforeOrafter)){
            num = 0 - num;
        }

        // An unrecognised unit leaves the field at 0, which is the value of Calendar.ERA.
        int calendarField = 0;

        switch (periodUnit){
            case "Y" : calendarField = calendar.YEAR;break;
            case "M" : calendarField = calendar.MONTH;break;
            case "D" : calendarField = calendar.DAY_OF_MONTH;break;
            case "H" : calendarField = calendar.HOUR; break;
            case "F" : calendarField = calendar.MINUTE; break;
            case "S" : calendarField = calendar.SECOND; break;
        }

        //把日期增加num个单位
        calendar.add(calendarField,num);
        //取得结果日期
        return calendar.getTime();
    }

    /**
     * To detect whether the string is in the yyyy-MM-dd date format.
     *
     * @return true means it is a date format
     */
    public static boolean isUnderlineDate(String dateStr) {
        // SimpleDateFormat is lenient by default and parse(String) needs only a leading match.
        // Out-of-range month or day values roll over, and trailing text is accepted, so both still
        // return true.
        try {

            simpleDateFormatYYYYMMDD.get().parse(dateStr);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * to replace date that use underline to the date that use .
     * such as 2015-05-05 => 2015.05.05
     */
    public static String replaceUnderlineDateToPointDate(String dateStr) {
        // Replaces every hyphen in the string, not only the two separators.
        if (isUnderlineDate(dateStr)) {
            return dateStr.replace("-", ".");
        }
        return dateStr;
    }

    /**
     * Each ThreadLocal gives every thread its own formatter, created on first use in that thread.
     * The pattern is fixed per field, and the *Folder patterns have no separators.
     */
    private static ThreadLocal<SimpleDateFormat> simpleDateMonthFormatFolder = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMM"));
    private static ThreadLocal<SimpleDateFormat> simpleDateTimeFormatFolder = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
    private static ThreadLocal<SimpleDateFormat> simpleDateFormatFolder = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));
    private static ThreadLocal<SimpleDateFormat> simpleDateFormatPointYYYYMM = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy.MM"));
    private static ThreadLocal<SimpleDateFormat> simpleDateFormatYYYYMMDD = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));
    private static ThreadLocal<SimpleDateFormat> simpleDateFormatYYYYMM = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM"));
    private static ThreadLocal<SimpleDateFormat> simpleDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    private static ThreadLocal<SimpleDateFormat> simpleDateFormatYYYYMMDDHHMM = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm"));

    private static ThreadLocal<SimpleDateFormat> simpleDateFormatPointYYYYMMDD = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy.MM.dd"));


    public static String dateToStringYYYYMMDD(Date date) {
        String result = "";
        try {
            if (date != null) {
                result = simpleDateFormatYYYYMMDD.get().format(date);
            }
        } catch (Exception e) {
            logger.error(date + "cannot be format");
        }
        return result;
    }

    public static String dateToStringYYYYMMDDHHMM(Date date) {
        String result = "";
        try {
            if (date != null) {
                result = simpleDateFormatYYYYMMDDHHMM.get().format(date);
            }
        } catch (Exception e) {
            logger.error(date + "cannot be format");
        }
        return result;
    }

    /**
     * The pattern is compiled on every call. An invalid pattern throws IllegalArgumentException
     * from the constructor, outside the try, so it reaches the caller, unlike a formatting error.
     */
    public static String dateToString(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String result = "";
        try {
            if (date != null) {
                result = simpleDateFormat.format(date);
            }
        } catch (Exception e) {
            logger.error(date + "cannot be format");
        }
        return result;
    }

    public static String dateToString(Date date) {
        String result = "";
        try {
            if (date != null) {
                result = simpleDateFormat.get().format(date);
            }
        } catch (Exception e) {
            logger.error(date + "cannot be format");
        }
        return result;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". Null or unparsable input is logged and gives null.
     */
    public static Date stringToDate(String date) {
        Date result = null;
        try {
            result = simpleDateFormat.get().parse(date);
        } catch (Exception e) {
            logger.error(date + "cannot be format");
        }
        return result;
    }

    /**
     * The numbered variants parse "yyyyMM", "yyyy.MM" and "yyyy.MM.dd" respectively, with the same
     * null-on-failure rule.
     */
    public static Date stringToDate1(String date) {
        Date result = null;
        try {
            result = simpleDateMonthFormatFolder.get().parse(date);
        } catch (Exception e) {
            logger.error(date + "cannot be format");
        }
        return result;
    }

    public static Date stringToDate2(String date) {
        Date result = null;
        try {
            result = simpleDateFormatPointYYYYMM.get().parse(date);
        } catch (Exception e) {
            logger.error(date + "cannot be format");
        }
        return result;
    }

    public static Date stringToDate3(String date) {
        Date result = null;
        try {
            result = simpleDateFormatPointYYYYMMDD.get().parse(date);
        } catch (Exception e) {
            logger.error(date + "cannot be format");
        }
        return result;
    }

    /**
     * These three format the current time in the default time zone as "yyyyMM", "yyyyMMddHHmmss"
     * and "yyyyMMdd".
     */
    public static String currentMonthDateFolder() {
        return simpleDateMonthFormatFolder.get().format(new Date());
    }

    public static String currentDateTimeFolder() {
        return simpleDateTimeFormatFolder.get().format(new Date());
    }

    public static String currentDateFolder() {
        return simpleDateFormatFolder.get().format(new Date());
    }

    public static int yearCompare(Date fromDate, Date toDate) {
        Calendar from = Calendar.getInstance();
        from.setTime(fromDate);
        Calendar to = Calendar.getInstance();
        to.setTime(toDate);
        // Only calendar years are compared, so a moment late in one year and one early in the next
        // differ by 1. The result is negative when toDate is the earlier year.
        int fromYear = from.get(Calendar.YEAR);
        int toYear = to.get(Calendar.YEAR);
        return toYear - fromYear;
    }

    /**
     * 转换时间格式点号分隔开
     */
    public static String convertDate(String dateString) {
        // Keeps the first six characters and inserts a dot after the fourth, so "abcdef12" becomes
        // "abcd.ef". Null, empty or strings of five characters or fewer come back unchanged.
        if (null != dateString && !dateString.equals("") && dateString.length() > 5) {
            StringBuilder sb = new StringBuilder(dateString.substring(0, 6));
            sb.insert(4, ".");
            return sb.toString();
        } else {
            return dateString;
        }
    }


    public static Integer getPersonAgeFromIdCard(String personnelIdCard, String birthDay) {
        Integer personYear = null;
        Integer personMonth = null;
        Integer personDay = null;
        // birthDay takes precedence when it holds "." or "-" after its first character, with the
        // dot checked first. Year and month are required, and a missing day becomes 0, so only the
        // month decides the adjustment. Non-numeric parts throw NumberFormatException.
        if (birthDay != null && (birthDay.indexOf(".") > 0 || birthDay.indexOf("-") > 0)) {
            String splitRegex = "";
            if (birthDay.indexOf(".") > 0) {
                splitRegex = "\\.";
            } else if (birthDay.indexOf("-") > 0) {
                splitRegex = "-";
            }
            String[] split = birthDay.split(splitRegex);
            personYear = Integer.parseInt(split[0]);
            personMonth = Integer.parseInt(split[1]);
            if (split.length == 3) {
                personDay = Integer.parseInt(split[2]);
            } else {
                personDay = 0;
            }
        } else if (personnelIdCard != null && personnelIdCard.trim().length() == 18) {
            // Otherwise an 18-character ID supplies the year, month and day from character ranges
            // 6–10, 10–12 and 12–14.
            personYear = Integer.parseInt(personnelIdCard.substring(6, 10));
            personMonth = Integer.parseInt(personnelIdCard.substring(10, 12));
            personDay = Integer.parseInt(personnelIdCard.substring(12, 14));
        } else {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        Integer yearNow = cal.get(Calendar.YEAR);
        Integer monthNow = cal.get(Calendar.MONTH) + 1;
        Integer dayNow = cal.get(Calendar.DAY_OF_MONTH);
        Integer yearMinus = yearNow - personYear;
        Integer monthMinus = monthNow - personMonth;
        Integer dayMinus = dayNow - personDay;
        Integer age = yearMinus;
        // The age is reduced by one while this year's birthday is still ahead. Example: birth
        // month 7, day 15, checked 30 years later in month 7 on day 10, gives yearMinus 30,
        // monthMinus 0 and dayMinus -5, so the age is 29. A zero year difference always gives 0.
        if (yearMinus == 0) {
            age = 0;
        } else {
            if (monthMinus < 0) {
                age = age - 1;
            }
            if (monthMinus == 0 && dayMinus < 0) {
                age = age - 1;
            }
        }
        return age;
    }

    public static String formatDate4Info(String date , String separator) {
        if (StringUtils.isNotBlank(date)) {
            // Removes runs of em dash, full-width hyphen, hyphen, dot and, because the character
            // class holds it literally, "|". Example: "1234.05.6" becomes "1234056".
            date = date.replaceAll("[—|－|-|\\.]+" , "");
            if (date.length() >= 6) {
                String y = date.substring(0 , 4);
                String m = date.substring(4 , 6);
                // replace removes every "0", but m has only two characters, so "05" becomes "5"
                // and "00" becomes "". The example above therefore returns "1234" + separator +
                // "5".
                if (m.startsWith("0")) {
                    m = m.replace("0" , "");
                }
                return y + separator + m;
            }
        }
        return "";
    }
}
