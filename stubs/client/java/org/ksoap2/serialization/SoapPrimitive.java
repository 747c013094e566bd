/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

/** A simple value from a SOAP answer: the text of one element. */
public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
