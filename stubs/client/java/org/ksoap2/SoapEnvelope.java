/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: a small SOAP 1.1 client
 * with only the members that the app calls. Written from the app's calls, not from ksoap2.
 */
package org.ksoap2;

/** A SOAP envelope: the request object that goes out and the answer that comes back. */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** The request written into the Body. */
	public Object bodyOut;
	/** The answer read from the Body. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
