/*
 * One callback taking the new ID first and the old ID second.
 */
package com.android.apollo.set;

/**
 * Hands a popup's new ID and the device's old ID to the activity that shows DeviceFragment.
 * A top-level type: nested in DeviceFragment it made Set_Config and DeviceFragment depend on
 * each other's headers, which javac refuses as cyclic inheritance.
 */
public interface MyListener01{
	public void addIDs(String nodestring, String ledstring);
}
