// Stand-in for the logging framework's base processor configuration: a processor's configuration item.
package com.lanbelor.translog.log.cfg;

import com.lanbelor.codesystem.access.CodeItem;

public class STLProcessorCfg {
	private final CodeItem ci;

	public STLProcessorCfg(CodeItem ci) {
		this.ci = ci;
	}

	/**
	 * The child item of that name, or null.
	 */
	public CodeItem getCI(String name) {
		return ci==null ? null : ci.getCI(name);
	}
}
