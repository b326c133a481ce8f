/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.branovik.base.exception;

public class CertificateException extends RuntimeException {

	public CertificateException(String message) {
		super(message);
	}

}
