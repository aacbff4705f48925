// Stand-in for the HG core types (property-list style containers).
package com.hg.android;

import java.util.HashMap;

public class CoreTypes {
	public static class NSDictionary extends HashMap<String, Object> {
		public void setObject(String key, int value) {
			put(key, value);
		}
	}
}
