package it.zh.commons.log4j;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

public class TriggerFatal implements TriggeringEventEvaluator {

	public boolean isTriggeringEvent(LoggingEvent loggingEvent) {
		// Fires only for FATAL events; lower levels never trigger.
		if (loggingEvent.getLevel().isGreaterOrEqual(Level.FATAL)) {
			return true;
		} 
		else {
			return false;
		}
			
	}
	
}
