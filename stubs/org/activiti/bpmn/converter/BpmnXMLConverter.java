/*
 * Stand-in for BpmnXMLConverter of the product's own Activiti build, which cannot be had:
 * the members BpmnjsDefTransform calls, in place of Activiti's class.
 */
package org.activiti.bpmn.converter;

import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.activiti.bpmn.converter.util.InputStreamProvider;
import org.activiti.bpmn.model.BaseElement;
import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.ExtensionAttribute;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.Process;

public class BpmnXMLConverter {

	/** 流程内带id的元素。 */
	static class Element extends FlowElement {
		public Element clone() {
			Element element = new Element();
			element.setValues(this);
			return element;
		}
	}

	/** 读取流程及其元素的扩展属性，不校验schema。 */
	public BpmnModel convertToBpmnModel(InputStreamProvider inputStreamProvider, boolean validateSchema,
			boolean enableSafeBpmnXml, String encoding) throws Exception {
		// This stub ignores validateSchema and enableSafeBpmnXml, unlike Activiti, which checks
		// the XML against the BPMN schema when validateSchema is true.
		XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(inputStreamProvider.getInputStream(), encoding);
		BpmnModel model = new BpmnModel();
		Process process = null;
		while (reader.hasNext()) {
			int event = reader.next();
			// Any element whose local name is process, in any namespace, opens a process, and
			// other elements with an id become this generic Element rather than Activiti's typed
			// classes such as UserTask.
			boolean isProcess = reader.hasName() && "process".equals(reader.getLocalName());
			if (event != XMLStreamConstants.START_ELEMENT) {
				if (isProcess) {
					process = null;
				}
				continue;
			}
			String id = reader.getAttributeValue(null, "id");
			BaseElement element;
			if (isProcess) {
				element = process = new Process();
				model.addProcess(process);
			} else if (process != null && id != null) {
				Element flowElement = new Element();
				process.addFlowElement(flowElement);
				element = flowElement;
			} else {
				continue;
			}
			element.setId(id);
			for (int i = 0; i < reader.getAttributeCount(); i++) {
				String prefix = reader.getAttributePrefix(i);
				if (prefix != null && !prefix.isEmpty() && !"xsi".equals(prefix)) {
					ExtensionAttribute attribute = new ExtensionAttribute(reader.getAttributeNamespace(i), reader.getAttributeLocalName(i));
					attribute.setNamespacePrefix(prefix);
					attribute.setValue(reader.getAttributeValue(i));
					element.addAttribute(attribute);
				}
			}
		}
		return model;
	}

	/** 写出ext:extProcess块，每个带扩展属性的元素一个ext:extElement。 */
	public void writeExtElement(BpmnModel model, XMLStreamWriter xtw) throws Exception {
		xtw.writeStartElement("ext:extProcess");
		for (Process process : model.getProcesses()) {
			writeAttributes(process, xtw);
			for (FlowElement element : process.getFlowElements()) {
				writeAttributes(element, xtw);
			}
		}
		xtw.writeEndElement();
	}

	private void writeAttributes(BaseElement element, XMLStreamWriter xtw) throws Exception {
		if (element.getAttributes().isEmpty()) {
			return;
		}
		xtw.writeEmptyElement("ext:extElement");
		xtw.writeAttribute("id", element.getId());
		for (List<ExtensionAttribute> attributes : element.getAttributes().values()) {
			for (ExtensionAttribute attribute : attributes) {
				xtw.writeAttribute(attribute.getNamespacePrefix() + ":" + attribute.getName(), attribute.getValue());
			}
		}
	}

}
