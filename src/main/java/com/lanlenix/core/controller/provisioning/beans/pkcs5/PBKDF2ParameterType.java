package com.lanlenix.core.controller.provisioning.beans.pkcs5;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.IntType;

import java.util.Vector;

/**
 * PBKDF2ParameterType: This type represents the parameter for a password base
 * key derivation.
 * 
 *
 */
public class PBKDF2ParameterType extends XMLBean {

    private Vector mSalt = new Vector(1);
    private Vector mIterationCount = new Vector(1);
    private Vector mKeyLength = new Vector(1);
    private Vector mPRF = new Vector(1);

    /**
     * The class constructor sets the name of this element to the given name.
     * 
     * @param name the name of this object
     */
    public PBKDF2ParameterType(String name) {
        super(name, NamespaceHelper.PKCS5);
        // All four children are created up front, so the getters never return null.
        mSalt.addElement(new SaltType("Salt", NamespaceHelper.XS, true));
        mIterationCount.addElement(new IntType("IterationCount", NamespaceHelper.XS, true));
        mKeyLength.addElement(new IntType("KeyLength", NamespaceHelper.XS, true));
        // Uses the XML Schema form with the local name flag, like the other children.
        mPRF.addElement(new PRFAlgorithmIdentifierType("PRF", true));
    }

    /**
     * Gets the Salt attribute of this object. <br/>
     * The flag touches the object!
     * 
     * @return the value of Salt
     */
    public SaltType getSalt() {
        super.touch();
        return (SaltType) mSalt.firstElement();
    }

    /**
     * Gets the IterationCount attribute of this object. <br/>
     * The flag touches the object!
     * 
     * @return the value of IterationCount
     */
    public IntType getIterationCount() {
        super.touch();
        return (IntType) mIterationCount.firstElement();
    }

    /**
     * Gets the PRF attribute of this object.<br/>
     * The flag touches the object!
     * 
     * @return the value of PRF
     */
    public PRFAlgorithmIdentifierType getPRF() {
        super.touch();
        return (PRFAlgorithmIdentifierType) mPRF.firstElement();
    }

    /**
     * Gets the KeyLength attribute of this object.<br/>
     * The flag touches the object!
     * 
     * @return the value of KeyLength
     */
    public IntType getKeyLength() {
        super.touch();
        return (IntType) mKeyLength.firstElement();
    }

    /**
     * Returns a new instance of this object.
     */
    public XmlObject getNewInstance() {
        return new PBKDF2ParameterType(mName);
    }

    /**
     * Is needed to detect if this object is valid!
     */
    public Vector getMandatoryChildren() {
        Vector result = new Vector();
        result.addElement(mSalt);
        result.addElement(mIterationCount);
        result.addElement(mKeyLength);
        // PRF is left out here because it is optional; it is listed in getOptionalChildren
        // instead.
        return result;
    }

    public Vector getOptionalChildren() {
        Vector result = new Vector();
        result.addElement(mPRF);
        return result;
    }

    public Vector getOrderdChildren() {
        Vector result = new Vector();
        // The written order is Salt, IterationCount, KeyLength, then PRF.
        result.addElement(mSalt.firstElement());
        result.addElement(mIterationCount.firstElement());
        result.addElement(mKeyLength.firstElement());
        result.addElement(mPRF.firstElement());
        return result;
    }

}
