/*
 * Declares an empty public class with no fields or methods.
 */
package it.zh.commons.log4j;

public class StampaRisultati {

}
