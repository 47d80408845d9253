// Stand-in for the logging framework's organization of a log.
package com.lanbelor.translog.log.obj;

public record STLOrganization(String name, String id) {
}
