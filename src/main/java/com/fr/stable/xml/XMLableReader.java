package com.fr.stable.xml;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import java.io.InputStream;

/**
 * Reads an XML document through the JDK's StAX parser, one element at a time.
 */
public class XMLableReader {

	private XMLStreamReader reader;

	private XMLableReader(XMLStreamReader reader) {
		this.reader = reader;
	}

	/**
	 * Opens the document and stands on its root element.
	 */
	public static XMLableReader createXMLableReader(InputStream in) throws XMLStreamException {
		XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
		// Skips whitespace, comments and processing instructions to the root's start tag; text
		// there, or an empty stream, throws.
		reader.nextTag();
		return new XMLableReader(reader);
	}

	public boolean isChildNode() {
		return reader.isStartElement();
	}

	public String getTagName() {
		return reader.getLocalName();
	}

	public String getAttrAsString(String name, String defaultValue) {
		String value = reader.getAttributeValue(null, name);
		return value == null ? defaultValue : value;
	}

	/**
	 * Hands each child element of the element the reader stands on to readable, in document
	 * order, and stops after that element's end.
	 */
	public void readXMLObject(XMLReadable readable) throws XMLStreamException {
		// Counts elements open below the one the reader stood on; 0 means a direct child comes
		// next.
		int depth = 0;
		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				// Tested before incrementing, so only direct children reach readable. For
				// <r><a><b/></a></r>, readable gets a only.
				if (depth++ == 0) {
					// readable must not advance the reader; the depth count assumes every event
					// passes through this loop.
					readable.readXML(this);
				}
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				// Tested before decrementing: an end at depth 0 closes the element the reader
				// stood on. For <r><a/></r>, a's end drops 1 to 0, and r's end returns.
				if (depth-- == 0) {
					return;
				}
			}
		}
	}
}
