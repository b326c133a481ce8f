/*
 * Runs two DefTransform implementations against one small design. BpmnjsDefTransform must rewrite
 * the design and give the same result when fed its own output. WebDefTransform must reject both
 * interface methods with a CertificateException.
 */
package com.branovik.activiti.def.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.branovik.base.exception.CertificateException;
import com.branovik.bpm.natapi.def.DefTransform;

import org.junit.Test;

public class DefTransformTest {

	/**
	 * One process holding a userTask with a prefixed ext:assignee attribute and an endEvent with
	 * none, so only approve should appear in the ext block.
	 */
	private static final String DESIGN = "<bpmn2:definitions xmlns:bpmn2=\"urn:b\" xmlns:ext=\"urn:e\">\n"
			+ "<bpmn2:process id=\"p1\"><bpmn2:userTask id=\"approve\" ext:assignee=\"manager\"/><bpmn2:endEvent id=\"end\"/></bpmn2:process>\n"
			+ "</bpmn2:definitions>\n";

	@Test
	public void convertStripsPrefixesAndAppendsExtBlockOnce() throws Exception {
		DefTransform transform = new BpmnjsDefTransform();
		String xml = transform.convert("p1", "流程", DESIGN);
		// The root keeps its namespace declarations but is renamed under ext, while inner elements
		// lose their bpmn2 prefix.
		assertTrue(xml, xml.startsWith("<ext:definitions xmlns:bpmn2=\"urn:b\" xmlns:ext=\"urn:e\">\n<process id=\"p1\"><userTask"));
		assertTrue(xml, xml.endsWith("</process>\n\n<ext:extProcess>\n  <ext:extElement id=\"approve\" ext:assignee=\"manager\"/>\n</ext:extProcess></ext:definitions>"));
		// Converting the output a second time must give the same string, so an existing ext block
		// is not appended again.
		assertEquals(xml, transform.convert("p1", "流程", xml));
	}

	@Test
	public void webTransformRefusesBothCalls() {
		DefTransform transform = new WebDefTransform();
		// Both methods must fail with the same message; the condition call even passes a null map.
		assertEquals("授权异常", assertThrows(CertificateException.class, () -> transform.convert("p1", "流程", DESIGN)).getMessage());
		assertEquals("授权异常", assertThrows(CertificateException.class, () -> transform.converConditionXml("n1", null, DESIGN)).getMessage());
	}

}
