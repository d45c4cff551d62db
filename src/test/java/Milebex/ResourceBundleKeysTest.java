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

/**
 * Every literal getString("key") in the main code must find its key in the bundle its receiver holds:
 * the bundle bound to that name in the same file, else any bundle bound to that name elsewhere.
 */
class ResourceBundleKeysTest {
	private static final Pattern COMMENT = Pattern.compile("\"(?:\\\\.|[^\"\\\\\n])*\"|'(?:\\\\.|[^'\\\\])'|//[^\n]*|/\\*[\\s\\S]*?\\*/");
	private static final Pattern BIND = Pattern.compile("(\\w+)\\s*=\\s*\\(?\\s*(?:java\\.util\\.)?ResourceBundle\\s*\\.\\s*getBundle\\s*\\(\\s*\"([^\"]+)\"\\s*\\)");
	private static final Pattern CALL = Pattern.compile("(\\w+)\\s*\\.\\s*getString\\s*\\(\\s*\"((?:\\\\.|[^\"\\\\])*)\"\\s*\\)");
	private static final Pattern DIRECT = Pattern.compile("getBundle\\s*\\(\\s*\"([^\"]+)\"\\s*\\)\\s*\\)?\\s*\\.\\s*getString\\s*\\(\\s*\"([^\"]+)\"\\s*\\)");
	/** A bundle handed to a setter, setXBundle(getBundle("…")), and read back through getXBundle(). */
	private static final Pattern SETTER = Pattern.compile("set(\\w+)\\s*\\(\\s*(?:java\\.util\\.)?ResourceBundle\\s*\\.\\s*getBundle\\s*\\(\\s*\"([^\"]+)\"\\s*\\)\\s*\\)");
	private static final Pattern GETTER = Pattern.compile("(\\w+)\\s*=\\s*[\\w.]*\\bget(\\w+)\\s*\\(\\s*\\)");

	@Test
	void everyLiteralKeyIsInTheBundleItsCallReads() throws IOException {
		Map<Path, String> sources = new HashMap<>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path p : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
				String text = Files.readString(p);
				sources.put(p, COMMENT.matcher(text).replaceAll(m -> m.group().startsWith("/") ? "" : Matcher.quoteReplacement(m.group())));
			}
		}
		Map<Path, Map<String, Set<String>>> local = new HashMap<>();
		Map<String, Set<String>> global = new HashMap<>();
		Map<String, String> setters = new HashMap<>();
		sources.values().forEach(s -> SETTER.matcher(s).results().forEach(m -> setters.put(m.group(1), m.group(2))));
		sources.forEach((p, s) -> {
			List<String[]> binds = new ArrayList<>();
			BIND.matcher(s).results().forEach(m -> binds.add(new String[] { m.group(1), m.group(2) }));
			GETTER.matcher(s).results().filter(m -> setters.containsKey(m.group(2)))
					.forEach(m -> binds.add(new String[] { m.group(1), setters.get(m.group(2)) }));
			for (String[] b : binds) {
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
				Set<String> bundles = local.getOrDefault(p, Map.of()).getOrDefault(m.group(1), global.get(m.group(1)));
				if (bundles != null) {
					check(p, bundles, m.group(2).replace("\\\"", "\""), missing);
				}
			}
		});
		assertEquals(List.of(), missing);
	}

	private static void check(Path file, Set<String> bundles, String key, List<String> missing) {
		if (bundles.stream().noneMatch(b -> ResourceBundle.getBundle(b.replace('.', '/')).containsKey(key))) {
			missing.add(file.getFileName() + ": " + key + " not in " + bundles);
		}
	}
}
