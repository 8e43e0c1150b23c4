/*
 * Holds a protocol identifier string and a flag saying whether it is implemented locally; the
 * one-argument constructor sets the flag to true. Equality, hashing and toString use only the
 * string, which lets IdentifierSet match local entries against entries from the other side.
 */
package com.lanlenix.core.controller.dskpp.identifier;

public class Identifier {
	private final boolean localImplementation;
	private final String identifier;

	public String getIdentifier() {
		return identifier;
	}

	public Identifier(String str) {
		this.localImplementation = true;
		this.identifier = str;
	}

	public Identifier(String str, boolean localImplementation) {
		this.localImplementation = localImplementation;
		this.identifier = str;
	}

	public boolean isLocalImplementation() {
		return localImplementation;
	}

	/**
	 * Two identifiers with the same string and different local flags are equal, and hash alike.
	 */
	public boolean equals(Object o) {
		if (o instanceof Identifier) {
			return identifier.equals(((Identifier) o).identifier);
		} else {
			return false;
		}
	}
	
	public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null string hashes to 31 (31 * 1 + 0).
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        return result;
    }
	

	public String toString() {
		return identifier;
	}
}
