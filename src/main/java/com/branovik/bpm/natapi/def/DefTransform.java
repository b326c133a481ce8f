/*
 * Contract for turning designer process XML, given a process id and name, into another XML string.
 */
package com.branovik.bpm.natapi.def;

import java.util.Map;

public interface DefTransform {

	String convert(String id, String name, String designXml) throws Exception;

	String converConditionXml(String nodeId, Map<String, String> map, String xml);

}
