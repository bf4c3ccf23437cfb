/*
 * Declares priority levels from LOW (0) up to EMERGENCY (4), plus accessors for an item's level
 * and group id.
 */
package com.aldelix.fellow.network.frame;

public interface Priority {
	
	/* 优先级，从低到高 */
	public static final int LOW = 0;
	public static final int NORMAL = 1;
	public static final int HIGH = 2;
	public static final int HIGHER = 3;
	public static final int EMERGENCY = 4;
	
	public static final int HRADER_TAG = 0x100;
	
	int getPriority();
	void setPriority(int priority);
	int getGroupId();
}
