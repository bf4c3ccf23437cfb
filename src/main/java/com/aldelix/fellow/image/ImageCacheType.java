/*
 * Bitmap shape variants ImageTransaction applies after decoding: plain, rounded corners or circle.
 */
package com.aldelix.fellow.image;

public enum ImageCacheType {
	NoCache, 
	MemCache, 
	RoundNoCache, 
	RoundMemCache,
	CircleMemCache,
	CircleNoCache
}
