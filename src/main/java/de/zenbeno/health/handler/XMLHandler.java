/*
 * Base for SAX handlers that expose their parsed result either as a list or as a keyed map of
 * Content.
 */
package de.zenbeno.health.handler;

import de.zenbeno.health.beans.Content;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLHandler extends DefaultHandler {
	public abstract ArrayList<Content> getContentAsList();
	
	public abstract HashMap<String, Content> getContentAsMap();
}
