/*
 * An empty class; inside KeyAlgorithm, the nested class of the same name takes precedence over
 * this one.
 */
package com.lanlenix.core.controller.dskpp.encryption;

    public class UnsupportedKeyFeature {}
