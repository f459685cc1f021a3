/*
 * Triggers for events at WARN level or higher, so ERROR and FATAL also trigger, while INFO and
 * DEBUG never do.
 */
package it.zh.commons.log4j;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

public class TriggerWarn implements TriggeringEventEvaluator {

	public boolean isTriggeringEvent(LoggingEvent loggingEvent) {
		if (loggingEvent.getLevel().isGreaterOrEqual(Level.WARN)) {
			return true;
		} 
		else {
			return false;
		}
			
	}
	
}
