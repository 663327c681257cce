/*
 * Points the environment at the folder named by the first argument, gets the report plugin
 * registry for it and prints each kind of extension it found there, along with the actors looked
 * up by panel type. The nested classes are sample extensions that a report.xml in that folder can
 * name by class. Each one extends LevelOne, which supplies API level 1 and a printable name, and
 * adds only what its interface asks for.
 */
package example;

import com.fr.general.GeneralContext;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.fun.ActorProvider;
import com.fr.report.fun.ExportEncodeProvider;
import com.fr.report.fun.ReportPretreatmentProcessor;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ActorFactory;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.JavaScriptPlaceHolder;
import com.fr.stable.fun.StylePlaceHolder;

import java.io.File;
import java.util.Arrays;

/**
 * Reads the report.xml in the folder given as the first argument and prints what was registered.
 */
public class ReportExample {

	public static void main(String[] args) {
		// The manager loads plugin classes through the context class loader that stands when it is
		// first loaded; the source launcher leaves the system loader there, which can't see these.
		Thread.currentThread().setContextClassLoader(ReportExample.class.getClassLoader());
		// Must run before the first getInstance so the instance reads report.xml from this folder;
		// with no argument, args[0] throws ArrayIndexOutOfBoundsException.
		GeneralContext.setEnvFolder(new File(args[0]));
		ExtraReportClassManager manager = ExtraReportClassManager.getInstance();
		System.out.println("CSV export encode: " + manager.getCsvExportEncodeProvider());
		System.out.println("Pretreatment: " + manager.getReportPretreatmentProcessor());
		// An ActorProvider such as ChartActors registers each actor it creates under its
		// panelType; a panel type with no actor prints as null.
		System.out.println("Actor chart: " + ActorFactory.getActor("chart"));
		System.out.println("Actor map: " + ActorFactory.getActor("map"));
		System.out.println("JavaScript files: " + Arrays.asList(manager.getJavaScriptFiles()));
		System.out.println("JavaScript place holder: '" + manager.getJavaScriptPlaceHolder() + "'");
		System.out.println("Style place holder: '" + manager.getStylePlaceHolder() + "'");
		System.out.println("Format actions: " + manager.getFormatActionProviders().length);
	}

	public static abstract class LevelOne {
		public int currentAPILevel() {
			return 1;
		}

		public String toString() {
			return getClass().getSimpleName();
		}
	}

	public static class GbkCsvEncode extends LevelOne implements ExportEncodeProvider {
		/**
		 * Null until the registry calls setCsvCharSet; the tests expect an empty string when
		 * report.xml gives no csvcharset.
		 */
		private String charset;

		public void setCsvCharSet(String charset) {
			this.charset = charset;
		}

		public String toString() {
			return "GbkCsvEncode(" + charset + ")";
		}
	}

	public static class ChartActor extends LevelOne implements Actor {
		public String panelType() {
			return "chart";
		}
	}

	public static class MapActor extends LevelOne implements Actor {
		public String panelType() {
			return "map";
		}
	}

	public static class ChartActors extends LevelOne implements ActorProvider {
		public Actor[] createActor() {
			return new Actor[]{new ChartActor()};
		}
	}

	public static class Pretreatment extends LevelOne implements ReportPretreatmentProcessor {
	}

	public static class ChartScripts extends LevelOne implements JavaScriptFileHandler {
		public String[] pathsForFiles() {
			return new String[]{"/chart/chart.js", "/chart/theme.js"};
		}
	}

	public static class ChartStyle extends LevelOne implements StylePlaceHolder {
		public String placeHolderContent() {
			return "<link rel=\"stylesheet\" href=\"/chart/chart.css\"/>";
		}
	}

	/**
	 * Gets level 1 from LevelOne; the tests expect a JavaScriptPlaceHolder at that level to be
	 * skipped with an update reminder, which leaves the place holder printed by main empty.
	 */
	public static class OldScriptHolder extends LevelOne implements JavaScriptPlaceHolder {
		public String placeHolderContent() {
			return "<script src=\"/old.js\"></script>";
		}
	}
}
