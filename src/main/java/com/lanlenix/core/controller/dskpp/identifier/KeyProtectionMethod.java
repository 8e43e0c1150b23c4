/*
 * Ties an identifier string to one of the KeyProtectionType constants and is the base for the
 * methods that fill a key container. The constructor resolves the type once, comparing without
 * case against each entry of KeyProtectionType.values, and leaves it null if none matches.
 * Subclasses override populateKeyContainer; the base version always aborts.
 */
package com.lanlenix.core.controller.dskpp.identifier;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;

public class KeyProtectionMethod extends Identifier {
	private KeyProtectionType keyProtectionType;
	
	public KeyProtectionMethod(String str) {
		super(str);
		init();
	}
	
	public KeyProtectionMethod(String str, boolean localImplementation) {
		super(str, localImplementation);
		init();
	}

	private void init() {
		int i;
		for (i = 0; i < KeyProtectionType.values.length; i++) {
			KeyProtectionType kpt = KeyProtectionType.values[i];
			// The first matching entry wins; both strings are lowercased with the default locale.
			if (kpt.getIdentifier().toLowerCase().equals(super.getIdentifier().toLowerCase())) {
				this.keyProtectionType = kpt;
				return;
			}
		}
		this.keyProtectionType = null;
	}
	
	public void populateKeyContainer(Session session, IConfiguration config, KeyContainerType keyContainer) throws DSKPPException {
		throw new DSKPPException(StatusCode.ABORT, "Not implemented! Use subclasses instead. ");
	}

	public KeyProtectionType getProtectionType(){
		return keyProtectionType;
	}
	
	public int hashCode() {
        final int prime = 31;
        // Adds the type's hash to the string hash, so objects that equals below treats as equal
        // also hash alike.
        int result = super.hashCode() * prime;
        result = result + ((keyProtectionType == null) ? 0 : keyProtectionType.hashCode());
        return result;
    }
	
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Requires exactly the same class, so a KeyProtectionMethod never equals a plain
        // Identifier or another subclass even when the strings match. The type is compared by
        // reference, which works because KeyProtectionType instances are fixed constants.
        if (getClass() != obj.getClass())
            return false;
        KeyProtectionMethod other = (KeyProtectionMethod) obj;
        if (keyProtectionType != other.keyProtectionType)
            return false;
        return true;
    }
}
