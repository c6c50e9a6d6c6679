/*
 * Stand-in for Android's SAX default: Android parses with namespaces on, the JDK's
 * default factory does not, so XmlHandler (which reads localName) would find nothing.
 * Named by the system property javax.xml.parsers.SAXParserFactory in the test setup.
 */
package com.example.stub;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class NamespaceSaxFactory extends SAXParserFactory {
	private final SAXParserFactory inner = SAXParserFactory.newDefaultInstance();

	public NamespaceSaxFactory() {
		inner.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return inner.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		inner.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return inner.getFeature(name);
	}
}
