// Stand-in for the Baidu location SDK's Poi (a named place near a fix); c() is its name.
package com.baidu.location;

public class Poi {
	private final String name;

	public Poi(String name) {
		this.name = name;
	}

	public String c() {
		return name;
	}
}
