package com.fr.stable.plugin;

/**
 * The type under which the report engine knows its registry of report plugin extensions.
 */
public interface ExtraReportClassManagerProvider {
}
