package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base of the DSKPP types that hold one repeated anyURI element, such as the Algorithm list of
 * AlgorithmsType. When parsing finds no such element the list keeps its untouched prototype, which
 * the array getter leaves out.
 */
public abstract class URIListType extends XMLBean
{
	/**
	 * The element name given to every entry that setItemArray creates.
	 */
	private final String mItemName;

	private Vector mItems;

	protected URIListType(String aName, String aItemName)
	{
		super(aName, NamespaceHelper.DSKPP);
		mItemName = aItemName;
		mItems = new Vector();
		// The untouched prototype keeps the list from being empty. getItemArray leaves it out.
		mItems.addElement(new StringType(aItemName, NamespaceHelper.DSKPP));
	}

	protected StringType[] getItemArray()
	{
		touch();
		Vector aItems = new Vector();
		Enumeration en = mItems.elements();
		while (en.hasMoreElements())
		{
			StringType aItem = (StringType) en.nextElement();
			// Only touched entries are returned, in list order.
			if (aItem.isTouched())
				aItems.addElement(aItem);
		}
		return (StringType[]) ArrayUtils.toArray(aItems, new StringType[aItems.size()]);
	}

	/**
	 * Replaces the list, one element per string in the given order.
	 */
	protected void setItemArray(String[] aItems)
	{
		touch();
		// This also drops the prototype, so an empty array leaves no entries and getOrderdChildren
		// yields none. A null array throws.
		mItems.removeAllElements();
		for (int i = 0; i < aItems.length; i++)
		{
			StringType aItem = new StringType(mItemName, NamespaceHelper.DSKPP);
			aItem.setString(aItems[i]);
			mItems.addElement(aItem);
		}
	}

	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mItems);
		return aChildren;
	}

	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		// Every entry is handed out here, the untouched prototype too. There is no isTouched
		// filter, unlike getItemArray.
		ArrayUtils.addAll(aChildren, mItems);
		return aChildren;
	}
}
