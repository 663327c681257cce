package com.fr.report.fun;

import com.fr.stable.fun.Level;

/**
 * Plugin extension declared under the tag CsvExportEncode, given the charset for CSV export.
 */
public interface ExportEncodeProvider extends Level {

	/**
	 * Given the csvcharset attribute, or an empty string when the element has none.
	 */
	void setCsvCharSet(String charset);
}
