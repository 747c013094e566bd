/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** The envelope that carries a SoapObject out and the method's result back. */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the method element declares its namespace as the default one. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The result of the call: the first element inside the method's response element. */
	public Object getResponse() {
		// Returns bodyIn as it stands; ksoap2 throws a SoapFault here when the body holds one.
		return bodyIn;
	}
}
