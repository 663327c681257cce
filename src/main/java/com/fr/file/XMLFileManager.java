package com.fr.file;

import com.fr.base.FRContext;
import com.fr.general.GeneralContext;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Base of the managers that read one XML file from the current environment's folder.
 */
public abstract class XMLFileManager implements XMLReadable {

	/**
	 * Resolved against the environment folder at each read, not once.
	 */
	public abstract String fileName();

	/**
	 * Hands each child element of the file's root to readXML. A missing file registers nothing;
	 * one that can't be read or parsed is logged.
	 */
	public void readXMLFile() {
		// Uses the folder current at call time, so the next read sees a later setEnvFolder.
		File file = new File(GeneralContext.getEnvFolder(), fileName());
		if (!file.exists()) {
			return;
		}

		try {
			InputStream in = new FileInputStream(file);
			try {
				XMLableReader.createXMLableReader(in).readXMLObject(this);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Only the message is logged. Children handed to readXML before a parse failure stay
			// registered.
			FRContext.getLogger().error(e.getMessage());
		}
	}
}
