/*
 * Models a key's data element. Its children are Secret, a BinaryDataType; Counter, Time,
 * TimeInterval and TimeDrift, all LongDataType; and StaticChallenge. The constructor creates each
 * child and stores it in its own Vector. The getters return the first stored element, so values
 * set through them land in this tree. The override methods expose those same first elements in a
 * fixed order, or the Vectors in that same order.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

import java.util.Vector;

/**
 * Class KeyDataType.
 * 
 */
public class KeyDataType extends XMLBean {

	/**
	 * Each field name describes the held type rather than the element. mBinaryDataType holds
	 * Secret and mLongDataType holds Counter.
	 */
	private Vector mBinaryDataType = new Vector(1);
	private Vector mLongDataType = new Vector(1);
	private Vector mTimeLongDataType = new Vector(1);
	private Vector mTimeIntervalLongDataType = new Vector(1);
	private Vector mTimeDriftLongDataType = new Vector(1);
	private Vector mStaticChallenge = new Vector(1);
	
	public KeyDataType(String aName) {
		super(aName, NamespaceHelper.PSKC);
		
		mBinaryDataType.addElement(new BinaryDataType("Secret"));
		// Counter, Time, TimeInterval and TimeDrift are all LongDataType and differ only in
		// element name.
		mLongDataType.addElement(new LongDataType("Counter"));
		mTimeLongDataType.addElement(new LongDataType("Time"));
		mTimeIntervalLongDataType.addElement(new LongDataType("TimeInterval"));
		mTimeDriftLongDataType.addElement(new LongDataType("TimeDrift"));
		mBinaryDataType.addElement(new BinaryDataType("Secret"));
		mLongDataType.addElement(new LongDataType("Counter"));
		// StaticChallenge is the only child created in the NX namespace rather than PSKC.
		mStaticChallenge.addElement(new StaticChallengeType("StaticChallenge",  NamespaceHelper.NX));
				

	}
	
	public LongDataType getCounter() {
		this.touch();
		return (LongDataType)mLongDataType.firstElement();
	}
	
	public BinaryDataType getSecret() {
		this.touch();
		return (BinaryDataType)mBinaryDataType.firstElement();
	}
	
	public LongDataType getTime() {
		this.touch();
		return (LongDataType)mTimeLongDataType.firstElement();
	}
	
	public LongDataType getTimeInterval() {
		this.touch();
		return (LongDataType)mTimeIntervalLongDataType.firstElement();
	}
	
	public LongDataType getTimeDrift() {
		this.touch();
		return (LongDataType)mTimeDriftLongDataType.firstElement();
	}	
	@Override
	public XmlObject getNewInstance() {
		// The copy keeps only the name. Every child is rebuilt empty by the constructor.
		return new KeyDataType(mName);
	}

	/**
	 * Write order is Secret, Counter, Time, TimeInterval, TimeDrift, StaticChallenge.
	 */
	@Override
	public Vector getOrderdChildren() {
		Vector answer = new Vector();

		answer.addElement(mBinaryDataType.firstElement());
		answer.addElement(mLongDataType.firstElement());
		answer.addElement(mTimeLongDataType.firstElement());
		answer.addElement(mTimeIntervalLongDataType.firstElement());
		answer.addElement(mTimeDriftLongDataType.firstElement());
		answer.addElement(mStaticChallenge.firstElement());
		
		return answer;
	}

	/**
	 * Every child is optional, in the write order.
	 */
	@Override
	public Vector getOptionalChildren() {
		Vector answer = new Vector();

		answer.addElement(mBinaryDataType);
		answer.addElement(mLongDataType);
		answer.addElement(mTimeLongDataType);
		answer.addElement(mTimeIntervalLongDataType);
		answer.addElement(mTimeDriftLongDataType);
		answer.addElement(mStaticChallenge);
		
		return answer;
	}
	
	/**
	 * Returns the first stored StaticChallenge child without calling touch(), unlike the other
	 * getters here.
	 */
	public StaticChallengeType getStaticChallenge() {
		return (StaticChallengeType)mStaticChallenge.firstElement();
	}	
}
