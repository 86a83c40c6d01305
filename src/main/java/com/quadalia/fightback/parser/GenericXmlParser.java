/*
 * SAX handler that copies the first two attributes of a Status element into the ServerResponse
 * passed to the constructor, logging every attribute through BusinessManager's logger. getRespObj
 * returns that same object after parsing, so a caller can read the code and description from it.
 */
package com.quadalia.fightback.parser;

import com.quadalia.fightback.BusinessManager;
import com.quadalia.fightback.pojo.ServerResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GenericXmlParser extends DefaultHandler{
	
	private ServerResponse respObj;
	
	private boolean statusFound;
	
	public ServerResponse getRespObj() {
		return respObj;
	}

	public void setRespObj(ServerResponse respObj) {
		this.respObj = respObj;
	}

	public GenericXmlParser(ServerResponse respObj)
	{
		setRespObj(respObj);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if (localName.equalsIgnoreCase("Status")) {
			
			statusFound = true;
			
			if(attributes.getLength() != 0)
			{
				System.out.print(" ");
				
				for (int i = 0; i < attributes.getLength(); i++) {
					// Get names and values for each attribute
					BusinessManager.getHandler().getLoggerUtilityObj().printMsg(getClass(),attributes.getLocalName(i) +
			                  " => " + attributes.getValue(i));
				}			
			
				// Attributes are taken by position, not by name: index 0 is the code and index 1
				// the description, so the element must list them in that order.
				respObj.setCode(attributes.getValue(0));
				
				respObj.setDescription(attributes.getValue(1));
			
			}
		}
		

	}

	@Override
	public void endElement(String uri, String localName,
			String qName) throws SAXException {
		
		localName.equalsIgnoreCase("Status");

	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {

	}

}
