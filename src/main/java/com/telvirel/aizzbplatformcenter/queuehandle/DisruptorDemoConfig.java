/*
 * Registers four named consumer beans: two SeriesDataEventHandler beans and two
 * SeriesDataMoreEventHandler beans. Because setName returns the handler, each one can be built and
 * returned in a single expression. The two SeriesDataMore handlers are the ones injected into
 * SeriesDataMoreEventQueueHelper.
 */
package com.telvirel.aizzbplatformcenter.queuehandle;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DisruptorDemoConfig {
	// 此Bean对应SeriesData的部分
		@Bean
		public SeriesDataEventHandler seriesDataEventHandler1() {
			return new SeriesDataEventHandler().setName("TEST1");
		}

		// 此Bean对应SeriesData的部分
		@Bean
		public SeriesDataEventHandler seriesDataEventHandler2() {
			return new SeriesDataEventHandler().setName("TEST2");
		}

		// 此Bean对应SeriesDataMore的部分
		@Bean
		public SeriesDataMoreEventHandler seriesDataMoreEventHandler1() {
			return new SeriesDataMoreEventHandler().setName("MORETEST1");
		}

		// 此Bean对应SeriesDataMore的部分
		@Bean
		public SeriesDataMoreEventHandler seriesDataMoreEventHandler2() {
			return new SeriesDataMoreEventHandler().setName("MORETEST2");
		}
}
