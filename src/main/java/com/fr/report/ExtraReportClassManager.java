/*
 * Loads report plugin extensions described as child elements of an XML file and holds them in one
 * lazily built, shared instance. Each child tag names a class; readXML loads and instantiates it,
 * checks its API level and routes it by tag name to a setter (one slot, last wins) or an adder (a
 * collection that grows). Report code then reads the registered extensions back through the
 * getters, which return empty arrays or empty strings when nothing was registered. When the
 * environment changes, the shared instance is dropped, and the next getInstance call rebuilds it
 * by reading the file again.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.file.XMLFileManager;
import com.fr.general.GeneralContext;
import com.fr.plugin.PluginCollector;
import com.fr.plugin.PluginInvalidLevelException;
import com.fr.plugin.PluginLicenseManager;
import com.fr.plugin.PluginMessage;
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
import com.fr.stable.ArrayUtils;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Authorize;
import com.fr.stable.fun.CssFileHandler;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.JavaScriptPlaceHolder;
import com.fr.stable.fun.Level;
import com.fr.stable.fun.StylePlaceHolder;
import com.fr.stable.plugin.ExtraReportClassManagerProvider;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExtraReportClassManager extends XMLFileManager implements ExtraReportClassManagerProvider {

	private static final String XML_TAG = "ExtraReportClassManager";
	/**
	 * Captured once, during class initialization, from whichever thread first initializes this
	 * class; every plugin class named in the XML is loaded through it.
	 */
	private static ClassLoader loader = Thread.currentThread().getContextClassLoader();
	private ExcelImportProcessor excelImportProcessor = null;
	private ReportPretreatmentProcessor reportPretreatmentProcessor;
	/**
	 * A list rather than a set, so buttons keep registration order; addExportBtnProvider filters
	 * duplicates by hand with contains.
	 */
	private List<ExtensionButtonProvider> exportBtnProviers;

	private ExportRegInfoProcessor exportRegInfoProcessor = null;
	/**
	 * Holds file paths, not handler objects: each JavaScriptFileHandler is flattened into its
	 * paths on registration, and equal paths from different plugins collapse into one.
	 */
	private Set<String> javaScriptFileHandlers = null;

	private Set<String> cssFileHandlers = null;
	private ScheduleTemplateModifyProvider scheduleTemplateModifyProvider = null;


	private ExportEncodeProvider csvExportEncodeProvider = null;
	private Set<CellTagTransformer> cellTagTransformers = null;

	private ExportExtensionProcessor exportExtensionProcessor = null;

	/**
	 * A list with no duplicate check, unlike the sets around it, so the same provider registered
	 * twice appears twice in getExportOperateProviders.
	 */
	private List<ExportOperateProvider> exportOperateProviders = null;
	private Set<ExcelExportAppProvider> excelExportAppProviders = null;
	private PageCalObjectProcessor pageCalObjectProcessor = null;
	private ReportDelimiterProcessor reportDelimiterProcessor = null;
	private Set<CellValueProvider> cellValueProviders = null;
	private Set<ReportSessionHelpProvider> reportSessionHelpProviders = null;
	private Set<FormatActionProvider> formatActionProviders = null;
	private Set<ObjectMakeProvider> objectMakeProviders = null;
	private Set<JavaScriptPlaceHolder> javaScriptPlaceHolders = null;
	private Set<StylePlaceHolder> stylePlaceHolders = null;
	private Set<PrintCellValueProvider> printCellValueProviders = null;
	private ResolveUsernameProcessor resolveUsernameProcessor = null;

	private static ExtraReportClassManager reportClassManager;

	/**
	 * Synchronized so that two first callers cannot each build and read their own instance; the
	 * instance is also read under the same lock that envChanged uses to clear it. The new instance
	 * runs the inherited readXMLFile before anyone else can see it.
	 */
	public synchronized static ExtraReportClassManager getInstance() {
		if (reportClassManager == null) {
			reportClassManager = new ExtraReportClassManager();
			reportClassManager.readXMLFile();
		}

		return reportClassManager;
	}

	/**
	 * 缓存变化了维护一下缓存
	 */
	static {
		// Registered once, when the class is initialized, so every later environment change resets
		// the shared instance.
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {
			public void envChanged() {
				ExtraReportClassManager.envChanged();
			}
		});
	}


	/**
	 * Only clears the reference, and the next getInstance builds and reads a fresh instance.
	 * Actors already pushed into ActorFactory by earlier reads live outside this instance and are
	 * not removed here.
	 */
	private synchronized static void envChanged() {
		reportClassManager = null;
	}

	public String fileName() {
		return "report.xml";
	}

	public void writeXML(XMLPrintWriter writer) {

	}

	/**
	 * Throws PluginInvalidLevelException when the collector flags the plugin's API level against
	 * the required one; readXML catches that type separately and reminds the user to update
	 * instead of logging an error. Every registration method calls this before it stores anything.
	 */
	private void validAPILevel(Level fun, int level, String pluginName) {
		if (PluginCollector.getCollector().isError(fun, level, pluginName)) {
			throw new PluginInvalidLevelException(pluginName, fun.currentAPILevel());
		}
	}

	/**
	 * Returns a new array copied from the set, so callers cannot change the registry through it;
	 * with no providers, the result is an empty array, never null.
	 */
	public FormatActionProvider[] getFormatActionProviders () {
		if (formatActionProviders == null) {
			return new FormatActionProvider[0];
		}

		return formatActionProviders.toArray(new FormatActionProvider[formatActionProviders.size()]);
	}

	/**
	 * The set is created before the level check, so a rejected plugin still leaves an empty set
	 * behind; the getter then returns an empty array, just as it would with a null set.
	 */
	private void addFormatActionProvider(Level fun, PluginSimplify plugin) throws Exception {
		if (formatActionProviders == null) {
			formatActionProviders = new HashSet<FormatActionProvider>();
		}

		validAPILevel(fun, 1, plugin.getPluginName());
		formatActionProviders.add((FormatActionProvider) fun);
	}

	public ReportSessionHelpProvider[] getReportSessionHelpProviders () {
		if (reportSessionHelpProviders == null) {
			return new ReportSessionHelpProvider[0];
		}

		return reportSessionHelpProviders.toArray(new ReportSessionHelpProvider[reportSessionHelpProviders.size()]);
	}

	/**
	 * Same pattern as the other set-based adders: create lazily, validate, then add, where equal
	 * providers count once.
	 */
	private void addReportSessionHelpProvider(Level fun, PluginSimplify plugin) throws Exception {
		if (reportSessionHelpProviders == null) {
			reportSessionHelpProviders = new HashSet<ReportSessionHelpProvider>();
		}

		validAPILevel(fun, 1, plugin.getPluginName());
		reportSessionHelpProviders.add((ReportSessionHelpProvider) fun);
	}

	public CellValueProvider[] getCellValueProviders () {
		if (cellValueProviders == null) {
			return new CellValueProvider[0];
		}

		return cellValueProviders.toArray(new CellValueProvider[cellValueProviders.size()]);
	}

	/**
	 * Public, unlike most adders, so callers other than readXML can also register cell value
	 * providers.
	 */
	public void addCellValueProvider(Level fun, PluginSimplify plugin) throws Exception {
		if (cellValueProviders == null) {
			cellValueProviders = new HashSet<CellValueProvider>();
		}

		validAPILevel(fun, 1, plugin.getPluginName());
		cellValueProviders.add((CellValueProvider) fun);
	}

	/**
	 * Unlike the other setters this stores nothing on the instance: it asks the provider for all
	 * its actors and registers each with ActorFactory under that actor's panel type.
	 */
	public void setActorProvider(Level fun, PluginSimplify plugin) throws Exception {
		validAPILevel(fun, 1, plugin.getPluginName());
		Actor[] providers = ((ActorProvider) fun).createActor();
		for (Actor pro : providers) {
			ActorFactory.registerActor(pro.panelType(), pro);
		}
	}

	/**
	 * Handles a single actor from a WebActor tag, registered the same way setActorProvider
	 * registers each element of its array.
	 */
	private void addActor(Level fun, PluginSimplify plugin) throws Exception {
		validAPILevel(fun, 1, plugin.getPluginName());
		Actor pro = (Actor) fun;
		ActorFactory.registerActor(pro.panelType(), pro);
	}

	/**
	 * 得到导入Excel时可能需要的处理
	 *
	 * @return 导入Excel时可能需要的处理
	 */
	public ExcelImportProcessor getExcelImportProcessor() {
		return excelImportProcessor;
	}

	/**
	 * 设置导入Excel时可能需要的处理
	 */
	public void setExcelImportProcessor (Level fun, PluginSimplify plugin) throws Exception {
		// The check runs before the assignment, so a rejected plugin leaves any earlier processor
		// in place.
		validAPILevel(fun, 1, plugin.getPluginName());
		this.excelImportProcessor = (ExcelImportProcessor) fun;
	}

	/**
	 * 得到需要添加的export注册信息
	 *
	 * @return export注册信息容器
	 */
	public ExportRegInfoProcessor getExportRegInfoProcessor() {
		return exportRegInfoProcessor;
	}

	/**
	 * 设置需要添加export的合法性验证
	 */
	public void setExportRegInfoProcessor (Level fun, PluginSimplify plugin) throws Exception {
		validAPILevel(fun, 1, plugin.getPluginName());
		// Single slot: a later tag of the same kind replaces the processor set by an earlier one.
		this.exportRegInfoProcessor = (ExportRegInfoProcessor) fun;
	}

	/**
	 * 获取模板预处理器
	 */
	public ReportPretreatmentProcessor getReportPretreatmentProcessor() {
		return this.reportPretreatmentProcessor;
	}

	/**
	 * 设置模板预处理器
	 */
	public void setReportPretreatmentProcessor (Level fun, PluginSimplify plugin) throws Exception {
		validAPILevel(fun, 1, plugin.getPluginName());
		this.reportPretreatmentProcessor = (ReportPretreatmentProcessor) fun;
	}


	/**
	 * 获得报表有关的CalObject的处理.
	 *
	 * @return 页面计算专用对象处理
	 */
	public PageCalObjectProcessor getPageCalObjectProcessor() {
		return pageCalObjectProcessor;
	}

	/**
	 * 设置报表有关的CalObject的处理.
	 */
	public void setPageCalObjectProcessor (Level fun, PluginSimplify plugin) throws Exception {
		validAPILevel(fun, 1, plugin.getPluginName());
		this.pageCalObjectProcessor = (PageCalObjectProcessor) fun;
	}

	/**
	 * 获取定时任务模板的处理器
	 */
	public ScheduleTemplateModifyProvider getScheduleTemplateModifyProvider() {
		return this.scheduleTemplateModifyProvider;
	}

	/**
	 * 设置定时任务模板的处理器
	 */
	public void setScheduleTemplateModifyProvider (Level fun, PluginSimplify plugin) throws Exception {
		validAPILevel(fun, 1, plugin.getPluginName());
		this.scheduleTemplateModifyProvider = (ScheduleTemplateModifyProvider) fun;
	}

	public ExportEncodeProvider getCsvExportEncodeProvider() {
		return this.csvExportEncodeProvider;
	}

	public void setCsvExportEncodeProvider (Level fun, PluginSimplify plugin) throws Exception {
		validAPILevel(fun, 1, plugin.getPluginName());
		this.csvExportEncodeProvider = (ExportEncodeProvider) fun;
	}

	public ExtensionButtonProvider[] getExportBtnProviders() {
		if (exportBtnProviers == null) {
			return new ExtensionButtonProvider[0];
		}
		return exportBtnProviers.toArray(new ExtensionButtonProvider[exportBtnProviers.size()]);
	}

	/**
	 * Validates before the cast, so a level failure is reported before any ClassCastException from
	 * a wrongly typed class.
	 */
	public void addExportBtnProvider(Level fun, PluginSimplify plugin) throws Exception {
		if (exportBtnProviers == null) {
			exportBtnProviers = new ArrayList<ExtensionButtonProvider>();
		}
		validAPILevel(fun, 1, plugin.getPluginName());
		ExtensionButtonProvider provider = (ExtensionButtonProvider) fun;
		// Keeps the list duplicate-free by equals, while still preserving the order in which
		// buttons were first registered.
		if (!exportBtnProviers.contains(provider)) {
			exportBtnProviers.add(provider);
		}
	}

	/**
	 * 获取扩展文件(.js)的全路径
	 */
	public String[] getJavaScriptFiles() {
		if (javaScriptFileHandlers == null) {
			return ArrayUtils.EMPTY_STRING_ARRAY;
		}

		return javaScriptFileHandlers.toArray(new String[javaScriptFileHandlers.size()]);
	}

	private void addJavaScriptFileHandler(Level fun, PluginSimplify plugin) throws Exception {
		if (javaScriptFileHandlers == null) {
			javaScriptFileHandlers = new HashSet<String>();
		}

		validAPILevel(fun, 1, plugin.getPluginName());
		JavaScriptFileHandler jsfh = (JavaScriptFileHandler) fun;
		// Adds every path the handler reports; a handler that reports no paths still creates the
		// set, and getJavaScriptFiles then returns an empty array.
		for (String path : jsfh.pathsForFiles()) {
			javaScriptFileHandlers.add(path);
		}
	}

	/**
	 * 获去扩展(css)文件全路径
	 */
	public String[] getCssFiles() {
		if (cssFileHandlers == null) {
			return ArrayUtils.EMPTY_STRING_ARRAY;
		}
		return cssFileHandlers.toArray(new String[cssFileHandlers.size()]);
	}

	private void addCssFileHandler(Level fun, PluginSimplify plugin) throws Exception{
		if (cssFileHandlers == null) {
			cssFileHandlers = new HashSet<String>();
		}
		validAPILevel(fun, 1, plugin.getPluginName());
		CssFileHandler cfh = (CssFileHandler) fun;
		// Mirrors the JavaScript handler: paths are merged into one set, and the order they come
		// back in is not fixed.
		for (String path : cfh.pathsForFiles()) {
			cssFileHandlers.add(path);
		}
	}

	/**
	 * Joins the content of every registered placeholder with no separator; because the backing
	 * HashSet has no fixed order, the order of the parts is not guaranteed.
	 */
	public String getJavaScriptPlaceHolder() {
		if (javaScriptPlaceHolders == null) {
			return StringUtils.EMPTY;
		}

		StringBuilder buffer = new StringBuilder();
		for (JavaScriptPlaceHolder place : javaScriptPlaceHolders) {
			buffer.append(place.placeHolderContent());
		}

		return buffer.toString();
	}

	private void addJavaScriptPlaceHolder(Level fun,  PluginSimplify plugin) throws Exception{
		if (javaScriptPlaceHolders == null) {
			javaScriptPlaceHolders = new HashSet<JavaScriptPlaceHolder>();
		}
		// The only registration that requires API level 2; every other call passes 1.
		validAPILevel(fun, 2, plugin.getPluginName());
		javaScriptPlaceHolders.add((JavaScriptPlaceHolder) fun);
	}

	/**
	 * Built the same way as getJavaScriptPlaceHolder, returning StringUtils.EMPTY when no style
	 * placeholder has registered.
	 */
	public String getStylePlaceHolder() {
		if (stylePlaceHolders == null) {
			return StringUtils.EMPTY;
		}

		StringBuilder buffer = new StringBuilder();
		for (StylePlaceHolder place : stylePlaceHolders) {
			buffer.append(place.placeHolderContent());
		}

		return buffer.toString();
	}

	private void addStylePlaceHolder(Level fun, PluginSimplify plugin) throws Exception{
		if (stylePlaceHolders == null) {
			stylePlaceHolders = new HashSet<StylePlaceHolder>();
		}
		validAPILevel(fun, 1, plugin.getPluginName());
		stylePlaceHolders.add((StylePlaceHolder) fun);
	}

	public CellTagTransformer[] getCellTagTransformers() {
		if (cellTagTransformers == null) {
			return new CellTagTransformer[0];
		}
		return cellTagTransformers.toArray(new CellTagTransformer[cellTagTransformers.size()]);
	}

	public void addCellTagTransformer(Level fun, PluginSimplify plugin) throws Exception {
		if (cellTagTransformers == null) {
			cellTagTransformers = new HashSet<CellTagTransformer>();
		}
		validAPILevel(fun, 1, plugin.getPluginName());
		cellTagTransformers.add((CellTagTransformer) fun);
	}

	public ReportDelimiterProcessor getReportDelimiterProcessor() {
		return this.reportDelimiterProcessor;
	}

	public void setReportDelimiterProcessor (Level fun, PluginSimplify plugin) throws Exception {
		validAPILevel(fun, 1, plugin.getPluginName());
		this.reportDelimiterProcessor = (ReportDelimiterProcessor) fun;
	}

	public ResolveUsernameProcessor getResolveUsernameProcessor() {
		return this.resolveUsernameProcessor;
	}

	/**
	 * Declares no checked exception, yet it is called from the same try block as the rest, so a
	 * level failure still reaches readXML's catch clauses.
	 */
	public void setResolveUsernameProcessor (Level fun, PluginSimplify plugin) {
		validAPILevel(fun, 1, plugin.getPluginName());
		this.resolveUsernameProcessor = (ResolveUsernameProcessor) fun;
	}

	public ExportExtensionProcessor getExportExtensionProcessor() {
		return this.exportExtensionProcessor;
	}

	public void setExportExtensionProcessor (Level fun, PluginSimplify plugin) throws Exception {
		validAPILevel(fun, 1, plugin.getPluginName());
		this.exportExtensionProcessor = (ExportExtensionProcessor) fun;
	}

	public ExportOperateProvider[] getExportOperateProviders() {
		if (exportOperateProviders == null) {
			return new ExportOperateProvider[0];
		}
		return exportOperateProviders.toArray(new ExportOperateProvider[exportOperateProviders.size()]);
	}

	public void addExportOperateProvider(Level fun, PluginSimplify plugin) throws Exception {
		if (exportOperateProviders == null) {
			exportOperateProviders = new ArrayList<ExportOperateProvider>();
		}
		validAPILevel(fun, 1, plugin.getPluginName());
		ExportOperateProvider provider = (ExportOperateProvider) fun;
		// Appended without a contains check; see the field note about duplicates.
		exportOperateProviders.add(provider);
	}

	public ExcelExportAppProvider[] getExcelExportAppProviders() {
		if (excelExportAppProviders == null) {
			return new ExcelExportAppProvider[0];
		}
		return excelExportAppProviders.toArray(new ExcelExportAppProvider[excelExportAppProviders.size()]);
	}

	public void addExcelExportAppProvider(Level fun, PluginSimplify plugin) throws Exception {
		if (excelExportAppProviders == null) {
			excelExportAppProviders = new HashSet<ExcelExportAppProvider>();
		}
		validAPILevel(fun, 1, plugin.getPluginName());
		ExcelExportAppProvider provider = (ExcelExportAppProvider) fun;
		excelExportAppProviders.add(provider);
	}


	public ObjectMakeProvider[] getObjectMakeProviders () {
		if (objectMakeProviders == null) {
			return new ObjectMakeProvider[0];
		}

		return objectMakeProviders.toArray(new ObjectMakeProvider[objectMakeProviders.size()]);
	}

	public void addObjectMakeProvider(Level fun, PluginSimplify plugin) throws Exception {
		if (objectMakeProviders == null) {
			objectMakeProviders = new HashSet<ObjectMakeProvider>();
		}

		validAPILevel(fun, 1, plugin.getPluginName());
		objectMakeProviders.add((ObjectMakeProvider) fun);
	}

	public PrintCellValueProvider[] getPrintCellValueProviders () {
		if (printCellValueProviders == null) {
			return new PrintCellValueProvider[0];
		}

		return printCellValueProviders.toArray(new PrintCellValueProvider[printCellValueProviders.size()]);
	}

	private void addPrintCellValueProvider(Level fun, PluginSimplify plugin) throws Exception {
		if (printCellValueProviders == null) {
			printCellValueProviders = new HashSet<PrintCellValueProvider>();
		}

		validAPILevel(fun, 1, plugin.getPluginName());
		printCellValueProviders.add((PrintCellValueProvider) fun);
	}

	public void readXML(XMLableReader reader) {
		// Entry point for plain reads: it records no tag names and registers paid classes against
		// PluginSimplify.NULL.
		readXML(reader, null, PluginSimplify.NULL);
	}

	public void readXML(XMLableReader reader, List<String> tagList, PluginSimplify simplify) {
		// Only child elements carry registrations; any other node is ignored.
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			if (tagList != null) {
				// The tag is recorded before the class attribute is checked, so callers that pass
				// a list also see tags whose class attribute is missing or empty.
				tagList.add(tag);
			}
			String clazz = reader.getAttrAsString("class", "");
			// With no class to load there is nothing to register, so the element is skipped
			// silently.
			if (StringUtils.isEmpty(clazz)) {
				return;
			}

			try {
				Class cls = loader.loadClass(clazz);
				// The paid-plugin check runs on the class before any instance is made, so it
				// happens even when the later level check rejects the plugin.
				Authorize authorize = (Authorize) cls.getAnnotation(Authorize.class);
				if (authorize != null) {
					PluginLicenseManager.getInstance().registerPaid(authorize, simplify);
				}
				// Needs an accessible no-argument constructor; a class that cannot be built or
				// that does not implement Level fails here and is logged by the generic catch, so
				// the remaining elements are still read.
				Level fun = (Level) cls.newInstance();
				// Tags for core report hooks are matched here first. Any other tag goes through
				// both the IO and the cell routers, and because their tag names do not overlap, at
				// most one of them acts. For example, "CellTagTransformer" matches nothing in
				// readIORelated and is then added by readCellRelated. A tag that no branch knows
				// still loads and instantiates its class, which is then dropped.
				if (tag.equals("ActorProvider")) {
					setActorProvider(fun, simplify);
				} else if (tag.equals("WebActor")) {
					addActor(fun, simplify);
				} else if (tag.equals("ReportPretreatmentProcessor")) {
					setReportPretreatmentProcessor(fun, simplify);
				} else if (tag.equals("ScheduleTemplateModifyProvider")) {
					setScheduleTemplateModifyProvider(fun, simplify);
				} else if (tag.equals("ReportDelimiterProcessor")) {
					setReportDelimiterProcessor(fun, simplify);
				} else if (tag.equals("ReportSessionHelpProvider")) {
					addReportSessionHelpProvider(fun, simplify);
				} else if (tag.equals("FormatActionProvider")) {
					addFormatActionProvider(fun, simplify);
				} else if (tag.equals("ObjectMakeProvider")) {
					addObjectMakeProvider(fun, simplify);
				} else if (tag.equals("ResolveUsernameProcessor")) {
					setResolveUsernameProcessor(fun, simplify);
				} else {
					readIORelated(fun, simplify, tag, reader);
					readCellRelated(fun, simplify, tag);
				}
			} catch (PluginInvalidLevelException e) {
				PluginMessage.remindUpdate(e.getMessage());
			} catch (Exception e) {
				// Only the message is logged, without the stack trace; one failing element never
				// stops the rest of the file from loading.
				FRContext.getLogger().error(e.getMessage());
			}
		}
	}

	/**
	 * Tags here register hooks that work on cells and cell values; an unmatched tag is silently
	 * ignored.
	 */
	private void readCellRelated(Level fun, PluginSimplify simplify, String tag) throws Exception {
		if (tag.equals("CellTagTransformer")) {
			addCellTagTransformer(fun, simplify);
		} else if (tag.equals("PageCalObjectProcessor")) {
			setPageCalObjectProcessor(fun, simplify);
		} else if (tag.equals("CellValueProvider")) {
			addCellValueProvider(fun, simplify);
		}
	}

	/**
	 * Gets the reader as well as the other arguments, because the CSV branch must read an extra
	 * attribute from the same element.
	 */
	private void readIORelated(Level fun, PluginSimplify simplify, String tag, XMLableReader reader) throws Exception {
		if (tag.equals("ExcelImportProcessor")) {
			setExcelImportProcessor(fun, simplify);
		} else if (tag.equals("ExtensionButtonProvider")) {
			addExportBtnProvider(fun, simplify);
		} else if (tag.equals("ExportRegInfoProcessor")) {
			setExportRegInfoProcessor(fun, simplify);
		} else if (tag.equals("JavaScriptFileHandler")) {
			addJavaScriptFileHandler(fun, simplify);
		} else if (tag.equals("CssFileHandler")) {
			addCssFileHandler(fun, simplify);
		} else if (tag.equals("JavaScriptPlaceHolder")) {
			addJavaScriptPlaceHolder(fun, simplify);
		} else if (tag.equals("StylePlaceHolder")) {
			addStylePlaceHolder(fun, simplify);
		} else if (tag.equals("CsvExportEncode")) {
			readCsvExportEncode(fun, simplify, reader);
		} else if (tag.equals("ExportExtensionProcessor")) {
			setExportExtensionProcessor(fun, simplify);
		} else if (tag.equals("ExportOperateProvider")) {
			addExportOperateProvider(fun, simplify);
		} else if (tag.equals("ExcelExportAppProvider")) {
			addExcelExportAppProvider(fun, simplify);
		} else if (tag.equals("PrintCellValueProvider")) {
			addPrintCellValueProvider(fun, simplify);
		}
	}

	/**
	 * The provider is assigned first, so the charset goes to the instance just created; if the
	 * level check throws, the attribute is never read and any earlier provider is left as it was.
	 */
	private void readCsvExportEncode(Level fun, PluginSimplify simplify, XMLableReader reader) throws Exception {
		setCsvExportEncodeProvider(fun, simplify);
		if (csvExportEncodeProvider != null) {
			// The charset comes from a second attribute on the same element, with an empty-string
			// default when it is absent.
			String charset = reader.getAttrAsString("csvcharset", "");
			csvExportEncodeProvider.setCsvCharSet(charset);
		}
	}


}
