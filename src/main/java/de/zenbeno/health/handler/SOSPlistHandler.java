/*
 * Parses a plist-style XML document with SAX into a map from each top-level key to an SOSNumbers
 * group that holds one SOSNumberItem per dict. The newArray flag switches between two phases.
 * While it is true, the next key element names a map entry. After that key it is false, so keys
 * name item fields and dicts start and finish items, until an array end stores the group and
 * resets the flag. Text is collected across characters calls and cleared at every end tag.
 */
package de.zenbeno.health.handler;

import de.zenbeno.health.beans.Content;
import de.zenbeno.health.beans.SOSNumberItem;
import de.zenbeno.health.beans.SOSNumbers;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SOSPlistHandler extends XMLHandler {

	private HashMap<String, Content> sosNumbersMap;

	private SOSNumbers sosNumbers;

	private SOSNumberItem sosNumbersItem;

	private StringBuilder stringBuilder;

	private String mapKey;
	
	private String key;
	
	/**
	 * Starts true so the first key in the document is read as a map key rather than an item field.
	 */
	private boolean newArray = true;

	@Override
	public ArrayList<Content> getContentAsList() {
		return null;
	}

	@Override
	public HashMap<String, Content> getContentAsMap() {
		return sosNumbersMap;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		sosNumbersMap = new HashMap<String, Content>();

		stringBuilder = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// append
		stringBuilder.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The group is created before its key text is known; it is only put into the map when the
		// closing array tag arrives.
		if (localName.equalsIgnoreCase("key") && newArray)
			sosNumbers = new SOSNumbers();

		if (localName.equalsIgnoreCase("dict") && !newArray)
			sosNumbersItem = new SOSNumberItem();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

			if (localName.equalsIgnoreCase("key") && !newArray)
				key = stringBuilder.toString().trim();
			else if (localName.equalsIgnoreCase("string"))
			{
				if (key.equalsIgnoreCase("name"))
					sosNumbersItem.setName(stringBuilder.toString().trim());
				else if (key.equalsIgnoreCase("number"))
					sosNumbersItem.setNumber(stringBuilder.toString().trim());
				else if (key.equalsIgnoreCase("display"))
					sosNumbersItem.setDisplay(stringBuilder.toString().trim());
				else if (key.equalsIgnoreCase("info"))
					sosNumbersItem.setInfo(stringBuilder.toString().trim());
			}

			if (localName.equalsIgnoreCase("dict") && !newArray)
				sosNumbers.addItem(sosNumbersItem);

			if (localName.equalsIgnoreCase("key") && newArray) {
				mapKey = stringBuilder.toString().trim();
				newArray = false;
			}

			// SOS NUMMERN ARRAYS
			if (localName.equalsIgnoreCase("array")) {				
				sosNumbersMap.put(mapKey, sosNumbers);
				newArray = true;
			}

		stringBuilder.setLength(0);
	}

}
