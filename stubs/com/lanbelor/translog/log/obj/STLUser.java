// Stand-in for the logging framework's user of a log.
package com.lanbelor.translog.log.obj;

public record STLUser(String name, String id, String role) {
}
