/*
 * Counts events per instance and triggers on each limit-th one, then restarts the count.
 */
package it.zh.commons.log4j;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

public class TriggerCounter implements TriggeringEventEvaluator {

	private int counter = 0;
	/**
	 * Static, so shared by all instances; a limit of 1 or less makes every event trigger.
	 */
	private static int limit = 1024;
	
	public boolean isTriggeringEvent(LoggingEvent loggingEvent) {
		counter ++;
		if (counter >= limit) {
			counter = 0;
			return true;
		}
			return false;
	}

	public static int getLimit() {
		return limit;
	}

	public static void setLimit(int limit) {
		TriggerCounter.limit = limit;
	}
	
}
