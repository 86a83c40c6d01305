package com.quadalia.fightback.parser;

import com.quadalia.fightback.pojo.NewServerResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for statusResponse; the flags record which element is open so characters() knows
 * where its text belongs.
 */
public class NewGenericXmlParser extends DefaultHandler {

	// =========================================== 

	// Private Members 

	// =========================================== 

	// The main objects used in the start/end handler methods 

	private boolean in_outertag = false; 

	private boolean in_innertag = false; 

	private boolean in_mytag = false; 

	private NewServerResponse myParsedExampleDataSet = new NewServerResponse(); 
	
	/**
	 * myParsedCode is only reset here, never filled; the status code is also stored in
	 * myParsedExampleDataSet.
	 */
	private NewServerResponse myParsedCode = new NewServerResponse();

	public NewServerResponse getParsedData() { 

	return this.myParsedExampleDataSet; 

	} 

	public NewServerResponse getParsedCode() { 

		return this.myParsedCode; 

		} 

	@Override 

	public void startDocument() throws SAXException { 

	// Both results are replaced at each document start, so reusing the handler discards the
	// previous parse.
	this.myParsedExampleDataSet = new NewServerResponse(); 

	this.myParsedCode = new NewServerResponse();
	
	} 

	@Override 

	public void endDocument() throws SAXException { 

	// Nothing to do 

	} 

	/** Gets be called on opening tags like: 

	* <HpsReqType> 

	* Can provide attribute(s), when xml was like: 

	* <HpsReqType type="1"> 

	*/ 

	@Override 

	public void startElement(String namespaceURI, String localName, 

	String qName, Attributes atts) throws SAXException { 

	if (localName.equals("statusResponse")) { 

	this.in_outertag = true; 

	}else if (localName.equals("statusCode")) { 

	this.in_innertag = true; 

	
	} 

	else if (localName.equals("statusDescription")) { 

		this.in_mytag = true; 
		this.myParsedExampleDataSet.setExtractedString("");
		
		} 
	
	} 

	/** Gets be called on closing tags like: 

	* </HpsReqType>' */ 

	@Override 

	public void endElement(String namespaceURI, String localName, String qName) 

	throws SAXException { 

	// Clearing the flags on close keeps whitespace between elements from being taken as a value.
	if (localName.equals("statusResponse")) 

	this.in_outertag = false; 

	else if (localName.equals("statusCode")) 

	this.in_innertag = false; 

	else if (localName.equals("statusDescription")) 

		this.in_mytag = false; 
	
	} 

	/** Gets be called on the following structure: 

	* <HpsReqType>featurename</HpsReqType>' */ 

	@Override 

	public void characters(char[] ch, 

	int start, int length) { 

		System.out.println("String - Parse"+new String(ch, start, length));
	// statusDescription is checked first. SAX may split an element's text across several calls,
	// so each call appends its chunk to the text started at the opening tag.
	if (this.in_mytag) { 

	this.myParsedExampleDataSet.setExtractedString(this.myParsedExampleDataSet.getExtractedString() + new String(ch, start, 
	length)); 
	}
	
	else if (this.in_innertag) { 
		System.out.println("Inner tag>>>>"+new String(ch, start, length));
		// statusCode text must be a bare integer; surrounding whitespace makes parseInt throw
		// NumberFormatException out of the parse.
		this.myParsedExampleDataSet.setExtractedInt(Integer.parseInt(new String(ch, 

	start, length))); 
			}
	
			} 
	
}
