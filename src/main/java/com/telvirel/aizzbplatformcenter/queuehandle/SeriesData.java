/*
 * Lombok bean of a single string, built through its all-arguments constructor.
 */
package com.telvirel.aizzbplatformcenter.queuehandle;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Payload of the demo Disruptor queues.
 */
@Data
@AllArgsConstructor
public class SeriesData {

    private String value;
}
