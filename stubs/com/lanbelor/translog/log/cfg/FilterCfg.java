// Stand-in for the logging framework's FilterCfg: the filter a host hands to a processor (a type only here).
package com.lanbelor.translog.log.cfg;

public class FilterCfg {
}
