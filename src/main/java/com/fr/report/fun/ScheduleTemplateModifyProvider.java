package com.fr.report.fun;

import com.fr.stable.fun.Level;

/**
 * Plugin extension declared in report.xml under the tag ScheduleTemplateModifyProvider.
 */
public interface ScheduleTemplateModifyProvider extends Level {
}
