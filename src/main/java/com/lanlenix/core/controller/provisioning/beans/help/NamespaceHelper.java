package com.lanlenix.core.controller.provisioning.beans.help;

import java.util.Enumeration;
import java.util.Vector;

import nanoxml.kXMLElement;

/**
 * This class provides support for namespaces.
 * 
 *
 */
public class NamespaceHelper {

    /** Predefined name space for DSKPP */
    public static final Pair DSKPP = new Pair("urn:ietf:params:xml:ns:keyprov:dskpp", "dskpp");

    /**
     * Predefined name space for key container
     */
    public static final Pair PSKC = new Pair("urn:ietf:params:xml:ns:keyprov:pskc", "pskc");

    /**
     * Predefined name space for key container (nexus)
     */
    public static final Pair NX = new Pair("urn:nexus:hag:pskc:ocra", "nx");

    /**
     * Predefined name space for XML-DSig
     */
    public static final Pair XMLDSIG = new Pair("http://www.w3.org/2000/09/xmldsig#", "dsig");

    /**
     * Predefined name space for XML-Encryption
     */
    public static final Pair XENC = new Pair("http://www.w3.org/2001/04/xmlenc#", "xenc");

    /**
     * Predefined name space for XML-Encryption 1.1
     */
    public static final Pair XENC11 = new Pair("http://www.w3.org/2009/xmlenc11#", "xenc11");

    /**
     * Predefined name space for PKCS #5
     */
    public static final Pair PKCS5 = new Pair("http://www.rsasecurity.com/rsalabs/pkcs/schemas/pkcs-5v2-0#", "pkcs5");

    /** Predefined name space for XML-Schema */
    public static final Pair XS = new Pair("http://www.w3.org/2001/XMLSchema", "xs");

    /** Predefined name space for XML-Schema instance */
    public static final Pair XSI = new Pair("http://www.w3.org/2001/XMLSchema-instance", "xsi");

    /**
     * This vector manages all namespace of the document.
     */
    private Vector mNamespaces = new Vector();

    /**
     * Scans for namespaces in the current tag and stores the founded namespaces.
     * 
     * @param xe the current tag
     * @return the number of stored namespaces in this level
     * @throws XMLException if a namespace with the same name but different
     * values exists.
     */
    public int storeNamespaces(final kXMLElement xe) throws XMLException {
        // Only attributes starting with "xmlns" are treated as namespace declarations; all others
        // are skipped.
        Enumeration en = xe.enumeratePropertyNames();
        int i = 0;
        while (en.hasMoreElements()) {
            String elem = (String) en.nextElement();
            if (elem.startsWith("xmlns")) {
                String value = xe.getProperty(elem);
                // A plain "xmlns" declaration stores the default namespace under the empty prefix.
                String name = "";
                if (elem.indexOf(":") != -1) {
                    name = elem.substring(elem.indexOf(":") + 1);
                }

                // The count covers only pairs that were really added, so restoreNamespaces removes
                // exactly what this level added.
                if (this.addNamespace(new Pair(value, name))) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Removes all namespaces that are stored in this level.
     * 
     * @param level the level to be deleted
     * @throws XMLException if the namespace list has fewer namespaces to remove.
     */
    public void restoreNamespaces(final int level) throws XMLException {
        // More removals than stored namespaces means storing and restoring were not paired, so it
        // throws instead of failing partway.
        if (level > mNamespaces.size()) {
            throw new XMLException("missmatch in namespace parsing");
        }
        for (int i = 0; i < level; i++) {
            // Removes from the end, which relies on each level's namespaces being the most
            // recently added.
            mNamespaces.removeElementAt(mNamespaces.size() - 1);
        }
    }

    /**
     * This function adds a namespace to this document.<br/>
     * A namespace conflicts with another namespace, if both namespaces uses the
     * same key, but have different names!
     * 
     * @param p the new namespace
     * @throws XMLException if this namespace conflicts with another namespace
     * @return <code>true</code> if the namespace was really added, <code>false</code>
     *         otherwise.
     */
    public boolean addNamespace(final Pair p) throws XMLException {
        if (p == null) {
            return false;
        }
        if (p.getName() == null) {
            return false;
        }
        if (p.getValue() == null) {
            return false;
        }
        Enumeration en = enumeration();
        boolean contains = false;
        while (en.hasMoreElements()) {
            Pair ns = (Pair) en.nextElement();
            // Entries are keyed by prefix: the same prefix with another URI throws, and the same
            // prefix with the same URI is not stored twice.
            if (ns.getValue().equals(p.getValue())) {
                if (!ns.getName().equals(p.getName())) {
                    throw new XMLException("Namespace " + p + " and " + ns + " has conflicting names");
                } else {
                    contains = true;
                }
            }
        }
        if (!contains) {
            mNamespaces.addElement(p);
            return true;
        }
        return false;
    }

    /**
     * Gets an enumeration of all namespaces, stored for this document.
     * 
     * @return The namespace enumeration
     */
    public Enumeration enumeration() {
        return mNamespaces.elements();
    }

    /**
     * This method returns the vector which contains all stored namespaces with
     * a special key.
     * 
     * @param key the key, which should be searched for namespaces
     * @return a vector, which contains all stored namespaces with the given key
     */
    public Vector getNamespace(final String key) {
        Vector result = new Vector();
        Enumeration en = enumeration();
        while (en.hasMoreElements()) {
            Pair p = (Pair) en.nextElement();
            // Compares the URI side of each pair, so every prefix bound to that URI is returned,
            // in insertion order.
            if (p.getName().equals(key)) {
                result.addElement(p);
            }
        }
        return result;
    }
}
