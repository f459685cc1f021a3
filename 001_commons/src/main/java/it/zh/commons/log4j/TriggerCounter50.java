/*
 * Triggers on every fiftieth event seen by this instance, e.g. events 50 and 100, resetting its
 * per-instance counter to zero each time.
 */
package it.zh.commons.log4j;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

public class TriggerCounter50 implements TriggeringEventEvaluator {

	private int counter = 0;
	private static final int limit = 50;
	
	public boolean isTriggeringEvent(LoggingEvent loggingEvent) {
		counter ++;
		if (counter >= limit) {
			counter = 0;
			return true;
		}
			return false;
	}
	
}
