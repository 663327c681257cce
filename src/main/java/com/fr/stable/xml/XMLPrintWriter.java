package com.fr.stable.xml;

/**
 * The writer handed to writeXML. Nothing writes XML yet, so it has no members.
 */
public class XMLPrintWriter {
}
