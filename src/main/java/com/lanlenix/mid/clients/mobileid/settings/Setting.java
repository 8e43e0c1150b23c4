/*
 * Pairs setting keys with display labels, and pairs named modes with integer codes so that a
 * stored number can be turned back into its enum constant.
 */
package com.lanlenix.mid.clients.mobileid.settings;

public class Setting {
	
	
	public enum Key {

		SEED("Seed"),
		PROFILE_NAME("Profile"),
		PROFILE_ID("ProfileId");
		
		private final String mFriendlyName;
		
		private Key (final String friendlyName) {
			mFriendlyName = friendlyName;
		}
		
		/**
		 * Returns the label, such as "ProfileId", rather than the constant name.
		 */
		public String toString(){
			return mFriendlyName;
		}
	}
		
	public enum Value {
		
		SYNCHRONIZED("Nexus Synchronized", 0),		
		CHALLENGE("Nexus Challenge", 1),
		NONE("None set.", 255);
		
		private final String mFriendlyName;
		private final int mValue;
		
		private Value (final String friendlyName, final int value){
			mFriendlyName = friendlyName;
			mValue = value;
		}
		
		public String toString(){
			return mFriendlyName;
		}
		
		public int getInt(){
			return mValue;
		}
		
		/**
		 * Scans the constants in declaration order. A code with no match, such as 7, falls back to
		 * NONE, the same result as 255.
		 */
		public static Value intToValue(int value) {
			Value[] list = Value.values();
			for (Value el : list){
				if (el.getInt() == value){
					return el;
				}
			}
			return NONE;
		}
	}
		
	
}
