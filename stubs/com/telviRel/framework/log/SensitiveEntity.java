/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.log;

/**
 * One masking rule for log text: in each match of {@code contentRegex}, the characters
 * [startLength, endLength) of capture group {@code firstPosition} are replaced by '*'.
 */
public class SensitiveEntity {

    /** first masked position in the group (inclusive) */
    private final int startLength;
    /** end of the masked range in the group (exclusive) */
    private final int endLength;
    /** regular expression that finds the sensitive content */
    private final String contentRegex;
    /** number of the capture group to mask, as text ("0" = the whole match) */
    private final String firstPosition;

    public SensitiveEntity(int startLength, int endLength, String contentRegex, String firstPosition) {
        this.startLength = startLength;
        this.endLength = endLength;
        this.contentRegex = contentRegex;
        this.firstPosition = firstPosition;
    }

    public int getStartLength() {
        return startLength;
    }

    public int getEndLength() {
        return endLength;
    }

    public String getContentRegex() {
        return contentRegex;
    }

    public String getFirstPosition() {
        return firstPosition;
    }
}
