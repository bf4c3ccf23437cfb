package com.aldelix.fellow.app;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of the chat users and groups the app has fetched, keyed by chat user name or
 * chat group name. It lives as long as the process; logging out clears it.
 */
public class MemoryDataCenter {

	private static final MemoryDataCenter sInstance = new MemoryDataCenter();

	private final Map<String, Object> mData = Collections.synchronizedMap(new HashMap<String, Object>());

	public static MemoryDataCenter getInstance() {
		return sInstance;
	}

	public void put(String name, Object value) {
		mData.put(name, value);
	}

	public Object getObject(String name) {
		return mData.get(name);
	}

	public boolean isExists(String name) {
		return mData.containsKey(name);
	}

	public int getDataSize() {
		return mData.size();
	}

	public void clear() {
		mData.clear();
	}
}
