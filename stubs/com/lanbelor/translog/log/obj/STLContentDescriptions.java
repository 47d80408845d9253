// Stand-in for the logging framework's STLContentDescriptions: common descriptions of a content.
package com.lanbelor.translog.log.obj;

public enum STLContentDescriptions {
	Request, Response
}
