/*
 * Ring-buffer event type: a ValueWrapper around a SeriesData value, with no members of its own.
 */
package com.telvirel.aizzbplatformcenter.queuehandle;

public class SeriesDataEvent extends ValueWrapper<SeriesData> {
}
