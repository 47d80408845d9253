/*
 * Runs AppReleaseInfo.main once with "-t" and once with no arguments. The first run captures
 * stdout and checks each expected value, while the second finds the window that main opened and
 * checks the texts of its labels. VALUES holds the expected values for both checks.
 */
package com.lanbelor.releaseinfo.stllucene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class AppReleaseInfoTest {
	/**
	 * The build date is expected in Date.toString form, matching the String.valueOf conversion in
	 * the viewer.
	 */
	static final List<String> VALUES = List.of("STLLucene", "TRUNK-SNAPSHOT", "3128", new Date(1742212854975L).toString(), "2025-03-17T11:51:09Z",
			"build-host.example 203.0.113.187", "Example Vendor GmbH.", "office@vendor.example", "http://www.vendor.example");

	@Test
	void textOptionPrintsEveryValue() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes every println reach the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			AppReleaseInfo.main(new String[] {"-t"});
		} finally {
			// Restoring stdout in finally keeps a failing main from leaving the output redirected
			// for later tests.
			System.setOut(stdout);
		}
		String text = out.toString();
		// Ten lines are expected, one for each value the viewer stores.
		assertEquals(10, text.lines().count());
		for(String value:VALUES) {
			// The ": " prefix and newline make each value match a whole line ending rather than
			// any substring.
			assertTrue(text.contains(": "+value+"\n"), value);
		}
	}

	@Test
	void withoutArgumentsAWindowShowsEveryValue() throws Exception {
		AppReleaseInfo.main(new String[0]);

		// This relies on main making the window visible before it returns; orElseThrow fails the
		// test when no window is showing.
		JFrame frame = (JFrame)Arrays.stream(Window.getWindows()).filter(Window::isShowing).findFirst().orElseThrow();
		try {
			assertEquals("STLLucene - release info", frame.getTitle());
			List<String> labels = new ArrayList<String>();
			collectLabels(frame.getContentPane(), labels);
			assertTrue(labels.containsAll(VALUES), labels.toString());
		} finally {
			// Disposing in finally removes the window even when an assertion fails.
			frame.dispose();
		}
	}

	/**
	 * Labels sit in a panel inside the content pane, so the search recurses into every nested
	 * container.
	 */
	static void collectLabels(Container container, List<String> labels) {
		for(Component component:container.getComponents()) {
			if(component instanceof JLabel) {
				labels.add(((JLabel)component).getText());
			} else if(component instanceof Container) {
				collectLabels((Container)component, labels);
			}
		}
	}
}
