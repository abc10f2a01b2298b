/*
 * Mutable int holder starting at zero, shared and updated by reference.
 */
package com.atlassian.jconnect.droid;

class NumOfNews {
	
	public int numOfNews = 0;
}
