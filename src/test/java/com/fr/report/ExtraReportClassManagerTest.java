/*
 * Checks the report plugin registry end to end. Each test writes a report.xml into a fresh
 * temporary folder, makes it the environment through GeneralContext, asks for the instance and
 * then reads back what was registered. readPlugin instead feeds plugin-style XML straight to the
 * three-argument readXML. A handler on the logger behind FRContext captures every record so tests
 * can count errors and update reminders. setUp and tearDown save and restore the environment and
 * detach the handler, since both live in static state shared by all tests.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.general.GeneralContext;
import com.fr.plugin.PluginLicenseManager;
import com.fr.report.fun.ActorProvider;
import com.fr.report.fun.CellTagTransformer;
import com.fr.report.fun.CellValueProvider;
import com.fr.report.fun.ExcelExportAppProvider;
import com.fr.report.fun.ExcelImportProcessor;
import com.fr.report.fun.ExportEncodeProvider;
import com.fr.report.fun.ExportExtensionProcessor;
import com.fr.report.fun.ExportOperateProvider;
import com.fr.report.fun.ExportRegInfoProcessor;
import com.fr.report.fun.ExtensionButtonProvider;
import com.fr.report.fun.FormatActionProvider;
import com.fr.report.fun.ObjectMakeProvider;
import com.fr.report.fun.PageCalObjectProcessor;
import com.fr.report.fun.PrintCellValueProvider;
import com.fr.report.fun.ReportDelimiterProcessor;
import com.fr.report.fun.ReportPretreatmentProcessor;
import com.fr.report.fun.ReportSessionHelpProvider;
import com.fr.report.fun.ResolveUsernameProcessor;
import com.fr.report.fun.ScheduleTemplateModifyProvider;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ActorFactory;
import com.fr.stable.fun.Authorize;
import com.fr.stable.fun.CssFileHandler;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.JavaScriptPlaceHolder;
import com.fr.stable.fun.StylePlaceHolder;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ExtraReportClassManagerTest {

	/**
	 * A java.util.logging logger with the same name as the Log in FRContext; the counts in these
	 * tests rely on commons-logging writing to it.
	 */
	private static final Logger LOG = Logger.getLogger(FRContext.class.getName());

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File oldEnv;
	/**
	 * JUnit builds a new test object for each method, so this list starts empty in each test.
	 */
	private final List<LogRecord> logged = new ArrayList<LogRecord>();
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			logged.add(record);
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@Before
	public void setUp() {
		oldEnv = GeneralContext.getEnvFolder();
		LOG.addHandler(handler);
	}

	@After
	public void tearDown() {
		// Without removal the handler would stay on the shared logger and keep filling the lists
		// of finished tests.
		LOG.removeHandler(handler);
		// Restores the original folder; as newEnvironmentDropsTheCachedInstance expects, setting
		// an environment also drops the cached instance.
		GeneralContext.setEnvFolder(oldEnv);
	}

	private static String element(String tag, Class cls) {
		return "<" + tag + " class=\"" + cls.getName() + "\"/>";
	}

	/**
	 * Emits each tag twice, first naming Plugin and then OtherPlugin; for {"A"} it yields <A
	 * class="...Plugin"/><A class="...OtherPlugin"/>, so single-valued slots should end up holding
	 * OtherPlugin and list slots should hold two entries.
	 */
	private static String pluginThenOther(String[] tags) {
		StringBuilder xml = new StringBuilder();
		for (String tag : tags) {
			xml.append(element(tag, Plugin.class)).append(element(tag, OtherPlugin.class));
		}
		return xml.toString();
	}

	private static void writeReportXml(File env, String elements) throws Exception {
		String xml = "<ExtraReportClassManager>" + elements + "</ExtraReportClassManager>";
		Files.write(new File(env, "report.xml").toPath(), xml.getBytes("UTF-8"));
	}

	/**
	 * Uses a new folder on every call so no earlier report.xml is seen, and sets it before
	 * getInstance so the instance reads this file.
	 */
	private ExtraReportClassManager load(String elements) throws Exception {
		File env = folder.newFolder();
		writeReportXml(env, elements);
		GeneralContext.setEnvFolder(env);
		return ExtraReportClassManager.getInstance();
	}

	/**
	 * Wraps the elements in a plugin root and passes each child to readXML, with a list that
	 * collects tag names and the given plugin identity, much as a plugin's own XML would be read.
	 */
	private static List<String> readPlugin(final ExtraReportClassManager manager, String elements, final PluginSimplify simplify) throws Exception {
		final List<String> tags = new ArrayList<String>();
		String xml = "<plugin>" + elements + "</plugin>";
		XMLableReader.createXMLableReader(new ByteArrayInputStream(xml.getBytes("UTF-8"))).readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				manager.readXML(reader, tags, simplify);
			}
		});
		return tags;
	}

	/**
	 * Counts captured records whose level is exactly the given one, so a WARNING count does not
	 * include SEVERE records.
	 */
	private int count(Level level) {
		int n = 0;
		for (LogRecord record : logged) {
			if (record.getLevel() == level) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void getInstanceReadsReportXmlOnceAndKeepsTheInstance() throws Exception {
		ExtraReportClassManager manager = load(element("ObjectMakeProvider", Plugin.class));
		// Rewrites report.xml without changing the environment; the count staying at 1 shows the
		// file is read once, when the instance is created.
		writeReportXml(GeneralContext.getEnvFolder(), "");
		assertSame(manager, ExtraReportClassManager.getInstance());
		assertEquals(1, manager.getObjectMakeProviders().length);
	}

	@Test
	public void lastSingleValuedElementWins() throws Exception {
		// Each of these keeps a single provider, so the later OtherPlugin element must replace
		// Plugin.
		String[] tags = {"ReportPretreatmentProcessor", "ScheduleTemplateModifyProvider", "ReportDelimiterProcessor",
				"ResolveUsernameProcessor", "ExcelImportProcessor", "ExportRegInfoProcessor", "ExportExtensionProcessor",
				"PageCalObjectProcessor"};
		ExtraReportClassManager manager = load(pluginThenOther(tags));
		Object[] got = {manager.getReportPretreatmentProcessor(), manager.getScheduleTemplateModifyProvider(),
				manager.getReportDelimiterProcessor(), manager.getResolveUsernameProcessor(), manager.getExcelImportProcessor(),
				manager.getExportRegInfoProcessor(), manager.getExportExtensionProcessor(), manager.getPageCalObjectProcessor()};
		for (Object provider : got) {
			assertEquals(OtherPlugin.class, provider.getClass());
		}
	}

	@Test
	public void multiValuedProvidersAreAllReturned() throws Exception {
		String[] tags = {"FormatActionProvider", "ReportSessionHelpProvider", "ObjectMakeProvider", "CellTagTransformer",
				"CellValueProvider", "ExcelExportAppProvider", "PrintCellValueProvider"};
		ExtraReportClassManager manager = load(pluginThenOther(tags));
		Object[][] got = {manager.getFormatActionProviders(), manager.getReportSessionHelpProviders(),
				manager.getObjectMakeProviders(), manager.getCellTagTransformers(), manager.getCellValueProviders(),
				manager.getExcelExportAppProviders(), manager.getPrintCellValueProviders()};
		for (Object[] providers : got) {
			assertEquals(2, providers.length);
		}
	}

	@Test
	public void buttonsDropAnEqualProviderWhileOperatesKeepDuplicates() throws Exception {
		// EqualPlugin instances equal each other, so the buttons keep Plugin and one EqualPlugin,
		// while the operates keep all three in document order.
		ExtraReportClassManager manager = load(element("ExtensionButtonProvider", Plugin.class)
				+ element("ExtensionButtonProvider", EqualPlugin.class) + element("ExtensionButtonProvider", EqualPlugin.class)
				+ element("ExportOperateProvider", EqualPlugin.class) + element("ExportOperateProvider", Plugin.class)
				+ element("ExportOperateProvider", EqualPlugin.class));
		ExtensionButtonProvider[] buttons = manager.getExportBtnProviders();
		assertEquals(2, buttons.length);
		assertEquals(Plugin.class, buttons[0].getClass());
		assertEquals(EqualPlugin.class, buttons[1].getClass());
		ExportOperateProvider[] operates = manager.getExportOperateProviders();
		assertEquals(3, operates.length);
		assertEquals(EqualPlugin.class, operates[0].getClass());
		assertEquals(Plugin.class, operates[1].getClass());
		assertEquals(EqualPlugin.class, operates[2].getClass());
	}

	@Test
	public void missingOrBrokenReportXmlRegistersNothing() throws Exception {
		// An empty folder has no report.xml: lists come back empty, single providers null and
		// place holders empty, and nothing is logged as an error.
		GeneralContext.setEnvFolder(folder.newFolder());
		ExtraReportClassManager manager = ExtraReportClassManager.getInstance();
		Object[][] arrays = {manager.getFormatActionProviders(), manager.getReportSessionHelpProviders(),
				manager.getObjectMakeProviders(), manager.getCellTagTransformers(), manager.getCellValueProviders(),
				manager.getExcelExportAppProviders(), manager.getPrintCellValueProviders(), manager.getExportBtnProviders(),
				manager.getExportOperateProviders(), manager.getJavaScriptFiles(), manager.getCssFiles()};
		for (Object[] array : arrays) {
			assertEquals(0, array.length);
		}
		Object[] singles = {manager.getReportPretreatmentProcessor(), manager.getScheduleTemplateModifyProvider(),
				manager.getReportDelimiterProcessor(), manager.getResolveUsernameProcessor(), manager.getExcelImportProcessor(),
				manager.getExportRegInfoProcessor(), manager.getExportExtensionProcessor(), manager.getPageCalObjectProcessor(),
				manager.getCsvExportEncodeProvider()};
		for (Object single : singles) {
			assertNull(single);
		}
		assertEquals("", manager.getJavaScriptPlaceHolder());
		assertEquals("", manager.getStylePlaceHolder());
		assertEquals(0, count(Level.SEVERE));

		Files.write(new File(GeneralContext.getEnvFolder(), "report.xml").toPath(), "<ExtraReportClassManager><".getBytes("UTF-8"));
		// Setting the same folder still notifies listeners, so a new instance reads the truncated
		// file, registers nothing and logs the parse failure once.
		GeneralContext.setEnvFolder(GeneralContext.getEnvFolder());
		assertEquals(0, ExtraReportClassManager.getInstance().getFormatActionProviders().length);
		assertEquals(1, count(Level.SEVERE));
	}

	@Test
	public void actorsAreReachableByPanelType() throws Exception {
		// Plugin as ActorProvider creates an OtherPlugin, found under its simple name; WebActor
		// registers the named class itself. ActorFactory is static and is never cleared here.
		load(element("ActorProvider", Plugin.class) + element("WebActor", EqualPlugin.class));
		assertEquals(OtherPlugin.class, ActorFactory.getActor("OtherPlugin").getClass());
		assertEquals(EqualPlugin.class, ActorFactory.getActor("EqualPlugin").getClass());
	}

	@Test
	public void pageResourcesMergePathsAndJoinContent() throws Exception {
		// Plugin gives /shared.js and /Plugin.js, and OtherPlugin gives /shared.js and
		// /OtherPlugin.js, so the merge holds three distinct paths; the arrays are sorted because
		// the test does not rely on their order.
		ExtraReportClassManager manager = load(element("JavaScriptFileHandler", Plugin.class)
				+ element("JavaScriptFileHandler", OtherPlugin.class) + element("CssFileHandler", Plugin.class)
				+ element("JavaScriptPlaceHolder", LevelTwoPlugin.class) + element("StylePlaceHolder", Plugin.class)
				+ element("StylePlaceHolder", OtherPlugin.class));
		String[] js = manager.getJavaScriptFiles();
		Arrays.sort(js);
		assertArrayEquals(new String[]{"/OtherPlugin.js", "/Plugin.js", "/shared.js"}, js);
		String[] css = manager.getCssFiles();
		Arrays.sort(css);
		assertArrayEquals(new String[]{"/Plugin.js", "/shared.js"}, css);
		// LevelTwoPlugin is accepted here because a JavaScriptPlaceHolder must report level 2.
		assertEquals("LevelTwoPlugin", manager.getJavaScriptPlaceHolder());
		String style = manager.getStylePlaceHolder();
		// Style contents may be joined in either order.
		assertTrue(style, style.equals("PluginOtherPlugin") || style.equals("OtherPluginPlugin"));
	}

	@Test
	public void csvCharsetIsHandedToTheProvider() throws Exception {
		String csv = "<CsvExportEncode class=\"" + Plugin.class.getName() + "\"";
		// The csvcharset attribute reaches setCsvCharSet; without it the provider gets an empty
		// string rather than null.
		assertEquals("GBK", ((Plugin) load(csv + " csvcharset=\"GBK\"/>").getCsvExportEncodeProvider()).charset);
		assertEquals("", ((Plugin) load(csv + "/>").getCsvExportEncodeProvider()).charset);
	}

	@Test
	public void pluginAtTheWrongApiLevelIsSkippedWithAReminder() throws Exception {
		// Plugin at level 1 is wrong for JavaScriptPlaceHolder and LevelTwoPlugin is wrong for
		// FormatActionProvider, so both are skipped with one warning each, while Plugin as
		// StylePlaceHolder is kept.
		ExtraReportClassManager manager = load(element("JavaScriptPlaceHolder", Plugin.class)
				+ element("FormatActionProvider", LevelTwoPlugin.class) + element("StylePlaceHolder", Plugin.class));
		assertEquals("", manager.getJavaScriptPlaceHolder());
		assertEquals(0, manager.getFormatActionProviders().length);
		assertEquals("Plugin", manager.getStylePlaceHolder());
		assertEquals(2, count(Level.WARNING));
	}

	@Test
	public void paidPluginIsRecordedAndStillRegistered() throws Exception {
		ExtraReportClassManager manager = load("");
		// PaidPlugin carries @Authorize, so its plugin name is recorded as paid; the license
		// registry is a static singleton, so names persist across tests.
		readPlugin(manager, element("ExcelExportAppProvider", PaidPlugin.class), new PluginSimplify("paid-plugin"));
		readPlugin(manager, element("ExcelExportAppProvider", Plugin.class), new PluginSimplify("free-plugin"));
		assertTrue(PluginLicenseManager.getInstance().isPaid("paid-plugin"));
		assertFalse(PluginLicenseManager.getInstance().isPaid("free-plugin"));
		// Being paid does not stop registration: both providers are there.
		assertEquals(2, manager.getExcelExportAppProviders().length);
	}

	@Test
	public void pluginReadListsEveryTagAndSkipsBadClasses() throws Exception {
		ExtraReportClassManager manager = load("");
		// The bad elements are one without a class, one naming an unknown class and one naming
		// Object, which is no ObjectMakeProvider.
		List<String> tags = readPlugin(manager, element("FormatActionProvider", Plugin.class) + "<CellValueProvider/>"
				+ "<ObjectMakeProvider class=\"com.fr.report.NoSuchPlugin\"/>" + element("ObjectMakeProvider", Object.class)
				+ element("ObjectMakeProvider", OtherPlugin.class), new PluginSimplify("reader"));
		// Every child tag is listed, including those whose class was skipped.
		assertEquals(Arrays.asList("FormatActionProvider", "CellValueProvider", "ObjectMakeProvider", "ObjectMakeProvider",
				"ObjectMakeProvider"), tags);
		assertEquals(1, manager.getFormatActionProviders().length);
		assertEquals(0, manager.getCellValueProviders().length);
		assertEquals(OtherPlugin.class, manager.getObjectMakeProviders()[0].getClass());
		assertEquals(1, manager.getObjectMakeProviders().length);
		// The unknown class and Object each log an error; the element without a class logs none at
		// SEVERE.
		assertEquals(2, count(Level.SEVERE));
	}

	@Test
	public void newEnvironmentDropsTheCachedInstance() throws Exception {
		ExtraReportClassManager old = load(element("ReportDelimiterProcessor", Plugin.class));
		ExtraReportClassManager current = load(element("ReportDelimiterProcessor", OtherPlugin.class));
		// The old instance keeps what it read, and the new one reads the new folder.
		assertTrue(old != current);
		assertEquals(Plugin.class, old.getReportDelimiterProcessor().getClass());
		assertEquals(OtherPlugin.class, current.getReportDelimiterProcessor().getClass());
	}

	/**
	 * Implements every extension at level 1; panelType, pathsForFiles and placeHolderContent use
	 * the runtime simple name, so each subclass yields values that tell it apart.
	 */
	public static class Plugin implements ActorProvider, Actor, ExportEncodeProvider, CellTagTransformer, CellValueProvider,
			ExcelExportAppProvider, ExcelImportProcessor, ExportExtensionProcessor, ExportOperateProvider, ExportRegInfoProcessor,
			ExtensionButtonProvider, FormatActionProvider, ObjectMakeProvider, PageCalObjectProcessor, PrintCellValueProvider,
			ReportDelimiterProcessor, ReportPretreatmentProcessor, ReportSessionHelpProvider, ResolveUsernameProcessor,
			ScheduleTemplateModifyProvider, JavaScriptFileHandler, CssFileHandler, JavaScriptPlaceHolder, StylePlaceHolder {
		/**
		 * Package-private so tests can read what setCsvCharSet received.
		 */
		String charset;

		public int currentAPILevel() {
			return 1;
		}

		public Actor[] createActor() {
			return new Actor[]{new OtherPlugin()};
		}

		public String panelType() {
			return getClass().getSimpleName();
		}

		public void setCsvCharSet(String charset) {
			this.charset = charset;
		}

		public String[] pathsForFiles() {
			return new String[]{"/shared.js", "/" + getClass().getSimpleName() + ".js"};
		}

		public String placeHolderContent() {
			return getClass().getSimpleName();
		}
	}

	/**
	 * Same behaviour as Plugin under another class name, so the later-wins and merge checks can
	 * tell the two apart.
	 */
	public static class OtherPlugin extends Plugin {
	}

	/**
	 * Differs from Plugin only by reporting API level 2.
	 */
	public static class LevelTwoPlugin extends Plugin {
		public int currentAPILevel() {
			return 2;
		}
	}

	/**
	 * Equal to every other EqualPlugin, with a constant hashCode to match, to test which lists
	 * drop equal providers.
	 */
	public static class EqualPlugin extends Plugin {
		public boolean equals(Object other) {
			return other instanceof EqualPlugin;
		}

		public int hashCode() {
			return 1;
		}
	}

	@Authorize
	public static class PaidPlugin extends Plugin {
	}
}
