/*
 * Loads a flat key-value plist XML, from a file or an app asset, into a string map and reads
 * values back as boolean, int or string. Both loaders delegate to mapFromKVPlistXml, which walks
 * the children of /plist/dict in document order and pairs each value with the key before it.
 */
package com.misarel.android;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlistDictionary {
    /**
     * Every value is stored as text: booleans as "true" or "false", integers and strings as their
     * text content.
     */
    private Map<String, String> m;

    /**
     * A missing key yields false, since Boolean.parseBoolean(null) is false.
     */
    public boolean getBool(String key) {
        return Boolean.parseBoolean(m.get(key));
    }

    /**
     * A missing or non-numeric value throws NumberFormatException.
     */
    public int getInt(String key) {
        return Integer.parseInt(m.get(key));
    }

    public String getString(String key) {
        return m.get(key);
    }

    private PlistDictionary() {
    }

    public static PlistDictionary mapFromFile(File file) throws Exception {
        PlistDictionary dict = new PlistDictionary();
        InputStream in = new FileInputStream(file);
        dict.m = mapFromKVPlistXml(in);
        in.close();
        return dict;
    }

    public static PlistDictionary mapFromAssetsFile(Context context, String file) throws Exception {
        AssetManager manager = context.getAssets();
        InputStream in = manager.open(file);
        PlistDictionary dict = new PlistDictionary();
        dict.m = mapFromKVPlistXml(in);
        in.close();
        return dict;
    }

    public static Map<String, String> mapFromKVPlistXml(InputStream bin) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(bin);
        XPathFactory pathFactory = XPathFactory.newInstance();
        XPath xPath = pathFactory.newXPath();
        String key = null;
        NodeList nl = (NodeList) xPath.evaluate("/plist/dict/*", doc, XPathConstants.NODESET);
        // Sized for half the children, since each entry takes one key node and one value node.
        Map<String, String> m = new HashMap<String, String>(nl.getLength() / 2);
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            // For example, <key>debug</key><true/> stores debug -> "true". A value with no key
            // before it is stored under the null key, and a repeated key overwrites the earlier
            // value.
            if (node.getNodeName().equals("key")) {
                key = node.getTextContent();
            } else if (node.getNodeName().equals("true") || node.getNodeName().equals("false")) {
                m.put(key, node.getNodeName());
            } else if (node.getNodeName().equals("string") || node.getNodeName().equals("integer")) {
                m.put(key, node.getTextContent());
            } else {
                // Nested dict, array, real and any other tag abort the whole parse, so no partial
                // map is returned.
                throw new Exception("Unkown tag " + node.getNodeName());
            }
        }
        return m;
    }
}
