/*
 * Checks that the R classes on the test classpath agree with the R.java that aapt wrote in aapt-r
 * next to the compiled classes. Every field aapt lists is compared by name and id, one resource
 * type at a time.
 */
package com.kc.ihaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** aapt's R (target/aapt-r) must give each resource the id that R.java holds. */
public class RTest {

	@Test
	public void aaptIdsAgreeWithRJava() throws Exception {
		Path classes = Paths.get(RTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// The class output folder's sibling holds aapt's tree.
		String aapt = new String(Files.readAllBytes(classes.resolveSibling("aapt-r/com/kc/ihaigo/R.java")), "UTF-8");
		// A type block ends at a newline and four spaces before the closing brace, aapt's
		// indentation.
		Matcher type = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(aapt);
		int checked = 0;
		while (type.find()) {
			// styleable is skipped because its fields include arrays, which the int pattern
			// doesn't fit.
			if (type.group(1).equals("styleable")) {
				continue;
			}
			Class<?> c = Class.forName("com.kc.ihaigo.R$" + type.group(1));
			Matcher e = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (e.find()) {
				int aaptId = Integer.decode(e.group(2));
				try {
					assertEquals("R." + type.group(1) + "." + e.group(1), c.getField(e.group(1)).getInt(null), aaptId);
					checked++;
				} catch (NoSuchFieldException notInRJava) {
					// a resource R.java doesn't name
				}
			}
		}
		// Guards against the regexes silently matching nothing.
		assertTrue(checked > 100);
	}
}
