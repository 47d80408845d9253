// Stand-in for the logging framework's STLBufferMainTypes: what a stored buffer holds.
package com.lanbelor.translog.log.obj;

public enum STLBufferMainTypes {
	LongText, MultiPart_Content, Content, Exception
}
