package de.zenbeno.health.beans;

/**
 * Basic abstract class of our content classes.
 */
public abstract class Content {

	

}
