/*
 * Network policy sendRequest applies: global setting, cache only, Wi-Fi only, or always.
 */
package com.aldelix.fellow.image;

public enum ImageNetControlType {
	Default,
	Cache,
	Wifi,
	All
}
