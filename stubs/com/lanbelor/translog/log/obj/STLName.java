// Stand-in for the logging framework's named values of a log (type, device, actor): each prints as its name.
package com.lanbelor.translog.log.obj;

public record STLName(String name) {
	@Override
	public String toString() {
		return name;
	}
}
