package Milebex;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the files that the program writes with XMLEncoder, saved plots and projects and sensor
 * configurations (.hcfg), which may come from someone else. XMLDecoder creates every class and
 * calls every method that a file names, so the file is first checked to hold only the elements,
 * classes and methods that those files use; any other file is refused like an unreadable one.
 */
public class SavedXMLFiles {

    private static final Set<String> ELEMENTS = Set.of("java", "object", "void", "array", "class", "null",
            "string", "boolean", "byte", "char", "short", "int", "long", "float", "double");

    // add and put fill lists and maps, getField/get/set reach public fields, valueOf makes enums
    // and getFont makes a font with more than family, style and size.
    private static final Set<String> METHODS = Set.of("add", "put", "get", "set", "getField", "valueOf", "getFont");

    private static final Set<String> CLASSES = Set.of("java.beans.XMLDecoder",
            "boolean", "byte", "char", "short", "int", "long", "float", "double",
            "java.lang.String", "java.lang.Enum", "java.util.ArrayList", "java.util.HashMap", "java.util.Date",
            "java.awt.Color", "java.awt.Font", "java.awt.font.TextAttribute",
            "Milebex.HOBOView", "Milebex.HOBOView$HOBOSeries", "Milebex.HOBOView$HOBOAxis",
            "Milebex.HOBOViewX", "Milebex.HOBOViewX$HOBOSeriesX", "Milebex.OPlotManager$ChannelDisplayModes",
            "Graphing.LGPane", "Graphing.LGBorderPane", "Graphing.LGAxis", "Graphing.LGTimeAxis",
            "Graphing.LGAbsTimeAxis", "Graphing.LGValueAxis", "Graphing.LGSeries", "Graphing.LGLabel",
            "Graphing.LGLegend", "Graphing.LGTitle", "Graphing.LGPixPoint", "Graphing.LGPixRect", "Graphing.LGRealPoint",
            "RalreVan.channel.OChannel$ERUNTIME_DESCRIPTION", "RalreVan.channel.OChannel$ERUNTIME_UNITS",
            "RalreVan.OSensorChannel", "RalreVan.OSensor", "RalreVan.PartNumberValue");

    /**
     * Reads the whole stream, closes it and returns a decoder over what it held.
     *
     * @throws IOException if the stream can't be read or names anything the program's files don't use
     */
    public static XMLDecoder decoder(InputStream in) throws IOException {
        byte[] bytes;
        try (in) {
            bytes = in.readAllBytes();
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The program's files have no document type, whose entities could differ between two reads.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(new ByteArrayInputStream(bytes), new DefaultHandler() {
                private StringBuilder className;

                @Override
                public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
                    check(ELEMENTS, name);
                    check(CLASSES, attributes.getValue("class"));
                    check(METHODS, attributes.getValue("method"));
                    className = name.equals("class") ? new StringBuilder() : null;
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    if (className != null) {
                        className.append(ch, start, length);
                    }
                }

                @Override
                public void endElement(String uri, String localName, String name) throws SAXException {
                    if (className != null) {
                        check(CLASSES, className.toString().trim());
                        className = null;
                    }
                }
            });
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        }
        return new XMLDecoder(new ByteArrayInputStream(bytes));
    }

    private static void check(Set<String> allowed, String value) throws SAXException {
        if (value != null && !allowed.contains(value)) {
            throw new SAXException("Not in a saved file: " + value);
        }
    }
}
