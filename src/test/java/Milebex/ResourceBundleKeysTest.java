/*
 * Scans every .java file under src/main/java with regular expressions and checks each literal
 * resource key against the bundle the code reads it from. Comments are stripped first, while
 * string and char literals are kept. Bundle bindings are then gathered per file and across all
 * files, including bundles passed through a setX/getX pair. The second test covers keys built at
 * run time from enums, number ranges and helper-call arguments, and then runs code that reads such
 * keys itself. Each test collects its misses in a list, so a single failure names every missing
 * key.
 */
package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.Status;

import RalreVan.measurement.temperature.OMTemp_Thermocouple;
import RalreVan.sensor.OExternalSensor;
import beltarix.models.DeviceTableModel;

/**
 * Every literal getString("key") in the main code must find its key in the bundle its receiver holds:
 * the bundle bound to that name in the same file, else any bundle bound to that name elsewhere.
 */
class ResourceBundleKeysTest {
	private static final Pattern COMMENT = Pattern.compile("\"(?:\\\\.|[^\"\\\\\n])*\"|'(?:\\\\.|[^'\\\\])'|//[^\n]*|/\\*[\\s\\S]*?\\*/");
	/**
	 * Group 1 is the variable and group 2 the bundle name; an opening cast parenthesis and the
	 * java.util prefix are allowed.
	 */
	private static final Pattern BIND = Pattern.compile("(\\w+)\\s*=\\s*\\(?\\s*(?:java\\.util\\.)?ResourceBundle\\s*\\.\\s*getBundle\\s*\\(\\s*\"([^\"]+)\"\\s*\\)");
	/**
	 * Only calls whose sole argument is a literal match; group 2 keeps escapes such as \" as
	 * written.
	 */
	private static final Pattern CALL = Pattern.compile("(\\w+)\\s*\\.\\s*getString\\s*\\(\\s*\"((?:\\\\.|[^\"\\\\])*)\"\\s*\\)");
	/**
	 * A call on the getBundle result itself names its bundle, so it needs no binding lookup.
	 */
	private static final Pattern DIRECT = Pattern.compile("getBundle\\s*\\(\\s*\"([^\"]+)\"\\s*\\)\\s*\\)?\\s*\\.\\s*getString\\s*\\(\\s*\"([^\"]+)\"\\s*\\)");
	/** A bundle handed to a setter, setXBundle(getBundle("…")), and read back through getXBundle(). */
	private static final Pattern SETTER = Pattern.compile("set(\\w+)\\s*\\(\\s*(?:java\\.util\\.)?ResourceBundle\\s*\\.\\s*getBundle\\s*\\(\\s*\"([^\"]+)\"\\s*\\)\\s*\\)");
	/**
	 * Group 2 (the Foo of getFoo) is looked up among the SETTER names to tie the variable to that
	 * setter's bundle.
	 */
	private static final Pattern GETTER = Pattern.compile("(\\w+)\\s*=\\s*[\\w.]*\\bget(\\w+)\\s*\\(\\s*\\)");

	@Test
	void everyLiteralKeyIsInTheBundleItsCallReads() throws IOException {
		Map<Path, String> sources = new HashMap<>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path p : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
				String text = Files.readString(p);
				// Comment matches become empty and literal matches are put back; quoteReplacement
				// stops a $ or backslash inside a literal from being read as a group reference.
				sources.put(p, COMMENT.matcher(text).replaceAll(m -> m.group().startsWith("/") ? "" : Matcher.quoteReplacement(m.group())));
			}
		}
		Map<Path, Map<String, Set<String>>> local = new HashMap<>();
		Map<String, Set<String>> global = new HashMap<>();
		Map<String, String> setters = new HashMap<>();
		// Setters are gathered from every file first, because a getter in one file may read a
		// bundle set in another; a setter name seen twice keeps the last bundle met.
		sources.values().forEach(s -> SETTER.matcher(s).results().forEach(m -> setters.put(m.group(1), m.group(2))));
		sources.forEach((p, s) -> {
			List<String[]> binds = new ArrayList<>();
			BIND.matcher(s).results().forEach(m -> binds.add(new String[] { m.group(1), m.group(2) }));
			GETTER.matcher(s).results().filter(m -> setters.containsKey(m.group(2)))
					.forEach(m -> binds.add(new String[] { m.group(1), setters.get(m.group(2)) }));
			for (String[] b : binds) {
				// local holds bindings per file, while global unions one variable name across all
				// files, so a key passes if any bundle bound to that name holds it.
				local.computeIfAbsent(p, k -> new HashMap<>()).computeIfAbsent(b[0], k -> new HashSet<>()).add(b[1]);
				global.computeIfAbsent(b[0], k -> new HashSet<>()).add(b[1]);
			}
		});
		List<String> missing = new ArrayList<>();
		sources.forEach((p, s) -> {
			for (Matcher m = DIRECT.matcher(s); m.find();) {
				check(p, Set.of(m.group(1)), m.group(2), missing);
			}
			for (Matcher m = CALL.matcher(s); m.find();) {
				// The file's own binding wins; the global set is used only when the name is
				// unbound in that file, and a receiver bound nowhere is skipped.
				Set<String> bundles = local.getOrDefault(p, Map.of()).getOrDefault(m.group(1), global.get(m.group(1)));
				if (bundles != null) {
					check(p, bundles, m.group(2).replace("\\\"", "\""), missing);
				}
			}
		});
		// Comparing with an empty list prints every missing key in the failure message.
		assertEquals(List.of(), missing);
	}

	/** Helper methods that build a key from a literal argument: the file, the call, the bundle, the key formats. */
	private static final String[][] HELPERS = {
			{ "Milebex/MilebexFrame.java", "\\btoolButton\\s*\\([^,]+,\\s*\"([^\"]+)\"", "Milebex/UIMessage", "button.%s", "button.%s.tip" },
			{ "Milebex/MilebexFrame.java", "\\bmenuItem\\s*\\([^,]+,[^,]+,\\s*\"([^\"]+)\"", "Milebex/UIMessage", "%s" },
			{ "Milebex/builders/ChannelDetailsNodeBuilder.java",
					"(?:add(?:SingleArg|Args|FormattedValue|FormattedUnit)|update\\w+)Node\\s*\\(\\s*[^,\"]+,\\s*\"([^\"]+)\"(?:\\s*,\\s*\"([^\"]+)\")?",
					"Milebex/OPlot", "%s" } };

	/** Keys computed from a set the code fixes: enum names, key arrays, loop bounds and helper arguments. */
	@Test
	void everyComputedKeyOfAFixedSetIsInItsBundle() throws IOException {
		List<String> missing = new ArrayList<>();
		for (Alarms.ALARM_STATE state : Alarms.ALARM_STATE.values()) {
			// The Paths argument is only a label for the failure message; each enum constant needs
			// alarm.state.<NAME> in BeltarixManager.
			check(Paths.get("AlarmStateFilterRenderer"), Set.of("Milebex/BeltarixManager"), "alarm.state." + state.name(), missing);
		}
		for (Status.STATUS status : Status.STATUS.values()) {
			check(Paths.get("StatusRenderer"), Set.of("Milebex/BeltarixManager"), "status." + status.name(), missing);
		}
		// Checks the keys "1" through "56" in Channels; the bound 57 is exclusive.
		for (int type = 1; type < 57; type++) {
			check(Paths.get("PreferencesDialog"), Set.of("Milebex/Channels"), Integer.toString(type), missing);
		}
		for (String[] helper : HELPERS) {
			String text = Files.readString(Paths.get("src/main/java", helper[0]));
			text = COMMENT.matcher(text).replaceAll(c -> c.group().startsWith("/") ? "" : Matcher.quoteReplacement(c.group()));
			Matcher m = Pattern.compile(helper[1]).matcher(text);
			while (m.find()) {
				// The loop stops at the first unmatched group, so an optional second literal is
				// checked only when present. Each captured argument goes through every format from
				// index 3 on; for example, toolButton(x, "save") checks button.save and
				// button.save.tip.
				for (int g = 1; g <= m.groupCount() && m.group(g) != null; g++) {
					for (int f = 3; f < helper.length; f++) {
						check(Paths.get(helper[0]), Set.of(helper[2]), String.format(helper[f], m.group(g)), missing);
					}
				}
			}
		}
		assertEquals(List.of(), missing);
		// these read every key of their set, and throw MissingResourceException for a missing one
		for (OExternalSensor.SENSOR_TYPE type : OExternalSensor.SENSOR_TYPE.values()) {
			type.toString();
		}
		for (int type = 0; type < 13; type++) {
			OMTemp_Thermocouple.getLongTypeName(type);
		}
		new DeviceTableModel(null);
	}

	private static void check(Path file, Set<String> bundles, String key, List<String> missing) {
		// Dotted bundle names become slash paths before lookup, and the key passes if any
		// candidate bundle holds it.
		if (bundles.stream().noneMatch(b -> ResourceBundle.getBundle(b.replace('.', '/')).containsKey(key))) {
			missing.add(file.getFileName() + ": " + key + " not in " + bundles);
		}
	}
}
