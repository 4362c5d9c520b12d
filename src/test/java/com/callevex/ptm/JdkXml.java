/*
 * Stands in for android.util.Xml's three parse methods under Robolectric. Each wraps its input in
 * a SAX InputSource and hands it to one private helper, which builds a new JDK SAX parser on every
 * call and feeds its events to the caller's handler. Only the stream form sets an encoding; the
 * reader and string forms deliver characters that are already decoded.
 */
package com.callevex.ptm;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * android.util.Xml.parse runs the native Expat parser, which Robolectric does not have; this
 * shadow parses with the JDK's namespace-aware SAX parser, as Expat does on a phone.
 */
@Implements(Xml.class)
public class JdkXml {
    private static void parse(InputSource source, ContentHandler handler) throws IOException, SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the handler receive namespace URIs and local names, which
            // android.sax matches elements by.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(source);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
        InputSource source = new InputSource(in);
        source.setEncoding(encoding.name().replace('_', '-')); // UTF_8 -> UTF-8, ISO_8859_1 -> ISO-8859-1
        parse(source, handler);
    }

    @Implementation
    protected static void parse(String xml, ContentHandler handler) throws SAXException {
        try {
            // A StringReader does no real I/O, so an IOException here can't come from bad input,
            // and the String form declares only SAXException.
            parse(new InputSource(new StringReader(xml)), handler);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Implementation
    protected static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
        parse(new InputSource(in), handler);
    }
}
