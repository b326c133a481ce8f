/*
 * Turns a bpmn-js design XML into the ext-prefixed definitions form. convert parses the XML into a
 * BpmnModel, has the same converter write the model's extension elements into an in-memory UTF-8
 * buffer, then passes the original text and that fragment to handlerBpmnxml. handlerBpmnxml edits
 * the original text only as strings, with no further XML parsing.
 */
package com.branovik.activiti.def.impl;

import com.branovik.bpm.natapi.def.DefTransform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.activiti.bpmn.converter.BpmnXMLConverter;
import org.activiti.bpmn.converter.IndentingXMLStreamWriter;
import org.activiti.bpmn.model.BpmnModel;
import org.activiti.engine.impl.util.io.InputStreamSource;

public class BpmnjsDefTransform implements DefTransform {

	protected static final String DEFAULT_ENCODING = "UTF-8";

	@Override
	public String convert(String id, String name, String designXml) throws Exception {
		BpmnXMLConverter converter = new BpmnXMLConverter();
		InputStreamSource streamSource = new InputStreamSource(new ByteArrayInputStream(designXml.getBytes(DEFAULT_ENCODING)));

		// The two false flags turn off schema validation and safe-XML checking during parsing.
		BpmnModel bpmnModel = converter.convertToBpmnModel(streamSource, false, false, DEFAULT_ENCODING);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XMLOutputFactory xof = XMLOutputFactory.newInstance();
		OutputStreamWriter out = new OutputStreamWriter(outputStream, DEFAULT_ENCODING);
		XMLStreamWriter xtw = new IndentingXMLStreamWriter(xof.createXMLStreamWriter(out));

		converter.writeExtElement(bpmnModel, xtw);

		// The flush pushes buffered writer output into the byte array before it is read; closing a
		// ByteArrayOutputStream has no effect, so toString still works afterwards.
		xtw.flush();
		outputStream.close();

		xtw.close();

		String extPro = outputStream.toString(DEFAULT_ENCODING);

		return handlerBpmnxml(designXml, extPro);
	}

	/**
	 * 去掉bpmn2:前缀，添加扩展属性。
	 * 
	 * @param designXml
	 * @param extPro
	 * @return
	 */
	private String handlerBpmnxml(String designXml, String extPro) {

		// replaceAll takes a regex, but these patterns hold no special characters and so match
		// literally.
		designXml = designXml.replaceAll("bpmn2:", "");

		designXml = designXml.replaceAll("bpmn:", "");

		if (designXml.contains("definitions") && !designXml.contains("ext:definitions")) {
			// Every occurrence is renamed, so both the opening and closing tags change, along with
			// any other text containing the word.
			designXml = designXml.replaceAll("definitions", "ext:definitions");
		}

		String tailDefinitions = "</ext:definitions>";
		// The closing tag is removed here and added back after extPro, so the extension block
		// lands inside the root element.
		designXml = designXml.replaceAll(tailDefinitions, "");

		if (designXml.contains("<ext:extProcess>")) {
			// Everything from the first extProcess tag to the end is dropped, so an earlier
			// extension block is replaced rather than duplicated. Example:
			// "<ext:definitions><p/><ext:extProcess>old" becomes "<ext:definitions><p/>", and
			// extPro then the closing tag follow.
			designXml = designXml.substring(0, designXml.indexOf("<ext:extProcess>"));
		}

		designXml += extPro;

		// 将最后的</ext:definitions> 移到尾部
		designXml += tailDefinitions;

		return designXml;

	}

	@Override
	public String converConditionXml(String nodeId, Map<String, String> map, String xml) {
		return "";
	}

}
