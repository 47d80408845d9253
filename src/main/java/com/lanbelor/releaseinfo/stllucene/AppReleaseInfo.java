package com.lanbelor.releaseinfo.stllucene;

/**
 * Stellt Informationen zur aktuellen Klasse bereit. Diese Klasse kann öffentlich angezeigt werden, d.h. es können hier Informationsbox
 * z.B. per swing angezeigt werden. Diese Informationen wie Release, Versionsnummer wird bei jedem Buildprozess eingemischt.
 * Dabei sollte aber der Name und die Klasse gleich bleiben, also AppReleaseInfo
 */
public class AppReleaseInfo extends com.lanbelor.releaseinfo.ReleaseInfo {
	/**
	 * The build date is a fixed epoch-millisecond value. Every call returns this same static Date
	 * object.
	 */
	private static java.util.Date buildDate = new java.util.Date(1742212854975L);
	@Override public java.util.Date getBuildDate() { return buildDate; }
	/**
	 *	Projektbezeichner der Anwendung
	 */
	private static String project = "STLLucene";
	@Override public String getProject() { return project; }
	/**
	 *	Der Zeitstempel welche zum Zeitpunkt des Builds ermittelt wird.
	 */
	private static String buildTimeStamp = "2025-03-17T11:51:09Z";
	@Override public String getBuildTimeStamp() { return buildTimeStamp; }
	/**
	 *	Copyright 
	 */
	private static String copyright = "Example Vendor GmbH.";
	@Override public String getCopyright() { return copyright; }
	/**
	 *	Mail für Interaktionen zum Corresponding Team
	 */
	private static String mail = "office@vendor.example";
	@Override public String getMail() { return mail; }
	/**
	 *	Release Version.
	 */
	private static String version = "TRUNK-SNAPSHOT";
	@Override public String getVersion() { return version; }
	/**
	 *	Firmenname.
	 */
	private static String company = "Example Vendor GmbH.";
	@Override public String getCompany() { return company; }
	/**
	 *	Rechnerinfo auf dem gebaut wurde.
	 */
	private static String buildHost = "build-host.example 203.0.113.187";
	@Override public String getBuildHost() { return buildHost; }
	/**
	 *	Buildnummer.
	 */
	private static String buildNumber = "3128";
	@Override public String getBuildNumber() { return buildNumber; }
	/**
	 *	Homepage.
	 */
	private static String home = "http://www.vendor.example";
	@Override public String getHome() { return home; }

	/**
	 *	Sobald die Klasse direkt ausgefuehrt wird, wird diese Info-Informationen per Swing angezeigt. bzw.
	 *	per Text Information
	 */
	public static void main(String[] aArgument) throws Exception {
		// "-t" must be the first argument to get text output. Any other or no argument opens the
		// info view. The length check comes first so that an empty argument array does not throw.
		if (aArgument.length != 0 && aArgument[0].equals("-t")) {
			// The viewer is given the class literal, not an instance, and reads the values from
			// this class.
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showText();
		} else {
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showInfo();
		}
	}
}
