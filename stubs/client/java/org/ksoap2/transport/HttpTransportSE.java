/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves (see org.ksoap2.SoapEnvelope).
 * Real SOAP 1.1 over HttpURLConnection.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Posts an envelope to a SOAP 1.1 endpoint and reads the answer back into it. */
public class HttpTransportSE {
	private final String url;
	private final int timeout;
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = write((SoapObject) envelope.bodyOut,
				envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null)
			throw new IOException("HTTP " + connection.getResponseCode());
		try {
			envelope.bodyIn = read(in);
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	private static byte[] write(SoapObject method, boolean dotNet) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body>");
		String tag = dotNet ? method.getName() : "n0:" + method.getName();
		xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(method.getNamespace())).append("\">");
		for (int i = 0; i < method.getPropertyCount(); i++) {
			String name = method.getPropertyName(i);
			Object value = method.getProperty(i);
			xml.append('<').append(name).append('>').append(escape(value == null ? "" : value.toString()))
					.append("</").append(name).append('>');
		}
		xml.append("</").append(tag).append("></v:Body></v:Envelope>");
		return xml.toString().getBytes("UTF-8");
	}

	/** The first element inside the method's response element, or an IOException for a Fault. */
	private static Object read(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("Not a SOAP answer: " + e.getMessage());
		}
		Element body = firstElement(doc.getDocumentElement());
		Element response = body == null ? null : firstElement(body);
		if (response == null)
			throw new IOException("Empty SOAP body");
		// A Fault comes out as a plain IOException with its text; ksoap2 throws SoapFault, a
		// subclass that carries the fault code and fault string.
		if ("Fault".equals(response.getLocalName()))
			throw new IOException("SOAP Fault: " + response.getTextContent().trim());
		Element result = firstElement(response);
		// Every result becomes a SoapPrimitive holding the element's whole text, even when it has
		// child elements, which ksoap2 would parse into a SoapObject.
		return result == null ? null : new SoapPrimitive(result.getTextContent());
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
