/*
 * Models a device-description element with eight optional children: six StringType values and two
 * DateTimeType values. The constructor creates each child once and keeps it as the only element of
 * its own Vector. Each getter calls touch() and returns that same stored instance, so callers set
 * values on it directly. getOrderdChildren unwraps the children in a fixed order, and
 * getOptionalChildren returns the eight Vectors in that same order.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.DateTimeType;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

/**
 * Class DeviceInfoType.
 * 
 */
public class DeviceInfoType extends XMLBean {
	private Vector mfVector = new Vector(1);
	private Vector snVector = new Vector(1);
	private Vector modelVector = new Vector(1);
	private Vector inVector = new Vector(1);
	private Vector dbVector = new Vector(1);
	private Vector sdVector = new Vector(1);
	private Vector expVector = new Vector(1);
	private Vector uidVector = new Vector(1);
	
	/**
	 * Unlike most classes in this package, the element's own namespace comes from the caller,
	 * while every child is still created in PSKC. KeyPackageType passes PSKC here.
	 */
	public DeviceInfoType(String aName, Pair namespace) {
		super(aName, namespace);
		
		mfVector.addElement(new StringType("Manufacturer", NamespaceHelper.PSKC));
		snVector.addElement(new StringType("SerialNo", NamespaceHelper.PSKC));
		modelVector.addElement(new StringType("Model", NamespaceHelper.PSKC));
		inVector.addElement(new StringType("IssueNo", NamespaceHelper.PSKC));
		dbVector.addElement(new StringType("DeviceBinding", NamespaceHelper.PSKC));
		// StartDate and ExpiryDate are the only DateTimeType children; the other six are
		// StringType.
		sdVector.addElement(new DateTimeType("StartDate", NamespaceHelper.PSKC));
		expVector.addElement(new DateTimeType("ExpiryDate", NamespaceHelper.PSKC));
		uidVector.addElement(new StringType("UserId", NamespaceHelper.PSKC));
	}
	
	public StringType getManufacturer() {
		this.touch();
		return (StringType)mfVector.firstElement();
	}
	
	public StringType getSerialNo() {
		this.touch();
		return (StringType)snVector.firstElement();
	}
	
	public StringType getModel() {
		this.touch();
		return (StringType)modelVector.firstElement();
	}
	
	public StringType getIssueNo() {
		this.touch();
		return (StringType)inVector.firstElement();
	}
	
	public StringType getDeviceBinding() {
		this.touch();
		return (StringType)dbVector.firstElement();
	}
	
	public DateTimeType getStartDate() {
		this.touch();
		return (DateTimeType)sdVector.firstElement();
	}
	
	public DateTimeType getExpiryDate() {
		this.touch();
		return (DateTimeType)expVector.firstElement();
	}
	
	public StringType getUserId() {
		this.touch();
		return (StringType)uidVector.firstElement();
	}
	
	@Override
	public XmlObject getNewInstance() {
		// Copies both name and namespace, because this constructor takes the namespace from its
		// caller instead of fixing it.
		return new DeviceInfoType(mName, mNamespace);
	}

	@Override
	public Vector getOrderdChildren() {
		Vector answer = new Vector();

		// The write order is Manufacturer, SerialNo, Model, IssueNo, DeviceBinding, StartDate,
		// ExpiryDate, UserId. getOptionalChildren lists its Vectors in the same sequence.
		answer.addElement(mfVector.firstElement());
		answer.addElement(snVector.firstElement());
		answer.addElement(modelVector.firstElement());
		answer.addElement(inVector.firstElement());
		answer.addElement(dbVector.firstElement());
		answer.addElement(sdVector.firstElement());
		answer.addElement(expVector.firstElement());
		answer.addElement(uidVector.firstElement());
		
		return answer;
	}

	@Override
	public Vector getOptionalChildren() {
		Vector answer = new Vector();

		answer.addElement(mfVector);
		answer.addElement(snVector);
		answer.addElement(modelVector);
		answer.addElement(inVector);
		answer.addElement(dbVector);
		answer.addElement(sdVector);
		answer.addElement(expVector);
		answer.addElement(uidVector);
		
		return answer;
	}

}
