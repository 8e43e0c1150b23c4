package com.lanlenix.core.controller.provisioning.beans.help;

/**
 * This exception is thrown if some errors appears while parsing the xml
 * document.
 * 
 *
 */
public class XMLException extends Exception {

    /**
     * Fixed so that serialized instances stay compatible as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The class constructor.
     * 
     * @param message message of the exception
     */
    public XMLException(String message) {
        super(message);
    }
}
