/*
 * Makes every transform call fail with a CertificateException carrying a fixed authorization error
 * message, for use when authorization fails.
 */
package com.branovik.activiti.def.impl;

import com.branovik.base.exception.CertificateException;
import com.branovik.bpm.natapi.def.DefTransform;

import java.util.Map;

/**
 * 授权失败类处理
 *
 */
public class WebDefTransform implements DefTransform {

	@Override
	public String convert(String id, String name, String designerXml) {
		throw new CertificateException("授权异常");
	}

	@Override
	public String converConditionXml(String nodeId, Map<String, String> map, String xml) {
		throw new CertificateException("授权异常");
	}

}
