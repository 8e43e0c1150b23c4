/*
 * Keeps an ordered, Vector-backed list of identifiers that allows duplicates and keeps insertion
 * order. Negotiation runs through intersection, which walks this set in order and, for each member
 * also found in the other set, keeps whichever side is locally implemented. getPreferredIdentifier
 * takes the first of those, so the order of this set decides the preference, and it returns null
 * when nothing matches.
 */
package com.lanlenix.core.controller.dskpp.identifier;

import java.util.Vector;

public class IdentifierSet {
	private final Vector members = new Vector();
	
	public void addIdentifier(Identifier identifier) {
		members.addElement(identifier);
	}
	
	public void addIdentifiers(Vector identifiers) {
		int i;
		
		if(identifiers == null) {
			return;
		}
		
		for (i = 0; i < identifiers.size(); i++) {
			members.addElement(identifiers.elementAt(i));
		}
	}
	
	public Vector getIdentifiers() {
		// Returns the live backing Vector, so changes the caller makes to it change this set.
		return members;
	}
	
	public Identifier getFirstIdentifier() {
		if (members.isEmpty()) {
			return null;
		} else {
			return (Identifier) members.elementAt(0);
		}
	}
	
	public void clearIdentifiers() {
		members.removeAllElements();
	}
	
	public Identifier getPreferredIdentifier(IdentifierSet clientSet) {
		return intersection(clientSet).getFirstIdentifier();
	}
	
	public String[] getIdentifierArray() {
		String[] strings = new String[members.size()];
		for(int i=0; i<members.size(); i++) {
			strings[i] = ((Identifier)members.elementAt(i)).getIdentifier();
		}
		return strings;
	}
	
	public boolean isEmpty() {
		return members.isEmpty();
	}
	
	public IdentifierSet intersection(IdentifierSet which) {
		IdentifierSet common = new IdentifierSet();
		
		for(int i=0; i<members.size(); i++) {
			Identifier member = (Identifier) members.elementAt(i);
			for(int j=0; j<which.members.size(); j++ ) {
				Identifier otherMember = (Identifier) which.members.elementAt(j);
				// Example: this set [A local, B not local] and the other set [B local, A not
				// local] give [A, B], with A taken from this set and B from the other. A match
				// where neither side is local adds nothing but still ends the inner loop.
				if(member.equals(otherMember)) {
					// prefer the locally implemented side of the match
					if(member.isLocalImplementation()) {
						common.addIdentifier(member);
					} else {
						if(otherMember.isLocalImplementation()) {
							common.addIdentifier(otherMember);
						}
					}
					break;
				}
			}
		}
		return common;
	}
	
	public Identifier getIdentifier(String id_string) {
		for (int i=0; i<members.size(); i++) {
			Identifier identifier = (Identifier) members.elementAt(i);
			if(identifier.getIdentifier().equals(id_string)) {
				return identifier;
			}
		}
		return null;
	}
	
	public String toString() {
		String result = "";
		int i;
		for (i=0; i < members.size(); i++) {
			// Each entry is followed by ", ", so the result ends in a trailing separator, and an
			// empty set gives an empty string.
			result += members.elementAt(i) + ", ";
		}
		return result;
	}
}
