package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ServerInfoType;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

import java.util.Vector;

// <xs:complexType name="ExtensionsType">
// <xs:sequence>
// <xs:element name="Extension" type="dskpp:AbstractExtensionType" maxOccurs="unbounded"/>
// </xs:sequence>
// </xs:complexType>
public class ExtensionsType extends XMLBean
{
	/**
	 * One list per known extension type, filled when parsing; the xsi:type of each Extension
	 * element picks its list. Each starts with an untouched prototype.
	 */
	private Vector mClientInfo;

	private Vector mServerInfo;

	private Vector mPasswordType;

	private Vector mProfileName;

	/**
	 * Extensions added for sending, in the order they were added.
	 */
	private Vector mAdded;

	public ExtensionsType(String aName)
	{
		super(aName, NamespaceHelper.DSKPP);
		mClientInfo = new Vector();
		mServerInfo = new Vector();
		mPasswordType = new Vector();
		mProfileName = new Vector();
		mAdded = new Vector();
		// All four prototypes share the element name "Extension". Only the list they sit in tells
		// their type apart.
		mClientInfo.addElement(new ClientInfoType("Extension"));
		mServerInfo.addElement(new ServerInfoType("Extension"));
		mPasswordType.addElement(new PasswordType("Extension"));
		mProfileName.addElement(new ProfileNameType("Extension"));
	}

	/**
	 * All extensions, received and added; untouched prototypes are included.
	 */
	public AbstractExtensionType[] getExtensionArray()
	{
		touch();
		Vector aExtensions = getOrderdChildren();
		// The order follows getOrderdChildren, grouped by type with added extensions last, not the
		// order in which elements were received.
		return (AbstractExtensionType[]) ArrayUtils.toArray(aExtensions, new AbstractExtensionType[aExtensions.size()]);
	}

	public void addExtension(AbstractExtensionType aExtension)
	{
		touch();
		// mAdded is not part of getOptionalChildren. It is reached only through getOrderdChildren.
		mAdded.addElement(aExtension);
	}

	public XmlObject getNewInstance()
	{
		return new ExtensionsType(mName);
	}

	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mClientInfo);
		aChildren.addElement(mServerInfo);
		aChildren.addElement(mPasswordType);
		aChildren.addElement(mProfileName);
		return aChildren;
	}

	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		ArrayUtils.addAll(aChildren, mClientInfo);
		ArrayUtils.addAll(aChildren, mServerInfo);
		ArrayUtils.addAll(aChildren, mPasswordType);
		ArrayUtils.addAll(aChildren, mProfileName);
		// Added extensions always come after every received or prototype entry.
		ArrayUtils.addAll(aChildren, mAdded);
		return aChildren;
	}
}
