package com.fr.report.fun;

import com.fr.stable.fun.Level;

/**
 * Plugin extension declared in report.xml under the tag PrintCellValueProvider.
 */
public interface PrintCellValueProvider extends Level {
}
