package com.fr.stable.xml;

/**
 * Handed each child element by XMLableReader.readXMLObject.
 */
public interface XMLReadable {

	/**
	 * Called while the reader stands on the child's start tag, so its attributes can be read then.
	 */
	void readXML(XMLableReader reader);
}
