// Stand-in for the logging framework's STLInitHost: a host a transaction passed.
package com.lanbelor.translog.log.obj;

public class STLInitHost {
	private final String hostName;

	public STLInitHost(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}
}
