/*
 * Creates an instance of a release-info class through its no-argument constructor and copies ten
 * of its values into an ordered label-to-value map. showText prints that map as lines on stdout,
 * and showInfo lays it out in a two-column Swing window. Both views read the same map, so they
 * list the values in the same order.
 */
package com.lanbelor.releaseinfo.stllucene;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the values of a ReleaseInfo class as text or in a window.
 */
public class JReleaseInfoViewer {
	/**
	 * A LinkedHashMap keeps the order of the puts below, so both views list the values in that
	 * order.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public JReleaseInfoViewer(Class<? extends ReleaseInfo> infoClass) throws Exception {
		// Reflection needs an accessible no-argument constructor, and any failure propagates out
		// of this constructor.
		ReleaseInfo info = infoClass.getDeclaredConstructor().newInstance();
		values.put("Project", info.getProject());
		values.put("Version", info.getVersion());
		values.put("Build number", info.getBuildNumber());
		// The build date is turned into text with String.valueOf, so the window and the text show
		// its string form.
		values.put("Build date", String.valueOf(info.getBuildDate()));
		values.put("Time stamp", info.getBuildTimeStamp());
		values.put("Build host", info.getBuildHost());
		values.put("Company", info.getCompany());
		values.put("Copyright", info.getCopyright());
		values.put("Mail", info.getMail());
		values.put("Home", info.getHome());
	}

	/**
	 * Prints one "name: value" line a value on stdout.
	 */
	public void showText() {
		for(Map.Entry<String, String> value:values.entrySet()) {
			System.out.println(value.getKey()+": "+value.getValue());
		}
	}

	/**
	 * Opens a window that lists the values.
	 */
	public JFrame showInfo() {
		// Zero rows lets the grid grow one row per value, with the label in the first column and
		// the value in the second.
		JPanel panel = new JPanel(new GridLayout(0, 2, 12, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		for(Map.Entry<String, String> value:values.entrySet()) {
			panel.add(new JLabel(value.getKey()+":"));
			panel.add(new JLabel(value.getValue()));
		}
		// The title comes from the Project value stored above.
		JFrame frame = new JFrame(values.get("Project")+" - release info");
		// DISPOSE_ON_CLOSE closes only this window and leaves the JVM running.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(panel);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		// The frame is returned so a caller can inspect or dispose it.
		return frame;
	}
}
