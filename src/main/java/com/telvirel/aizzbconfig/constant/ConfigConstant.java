/*
 * Holds fixed cache sizing values and the Caffeine cache definitions. Each enum constant carries a
 * cache name, a time value, an initial capacity and a maximum size.
 */
package com.telvirel.aizzbconfig.constant;

public class ConfigConstant {
   // 默认最大量
    public final static long maxSizeForDefault = 30000;
    // 初始大小
    public final static int initSizeForDefault = 200;
    // 后缀名
    public final static String defaultNameForString = "StringWithOutTime";
    // 当前的大小
    public final static int currentSize = 10;
    /**
     * desc： Caffeine管理
     */
    public enum CaffienEnum {
        /**
         * Arguments follow the constructor order name, time, initSize, maxSize. So cache1 is named
         * code, with time 0, initial size 20000 and maximum 33000.
         */
        cache1("code", 0, 20000, 33000),
        cache2("codeinner", 0, 200,2000),
        cache5("code-rim", 0, 20000, 30000),
        ;

        private int time;
        private int initSize;
        private String name;
        private int maxSize;

        CaffienEnum(String name, int time, int initSize, int maxSize) {
            this.name = name;
            this.time = time;
            this.initSize = initSize;
            this.maxSize = maxSize;
        }

        public String getName() {
            return name;
        }

        public int getTime() {
            return time;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public int getInitSize() {
            return initSize;
        }
    }

}
