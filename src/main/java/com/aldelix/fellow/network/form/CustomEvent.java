/*
 * Request payload of text, an audio Resource and image Resources; it shares its name with
 * bean.meta.CustomEvent.
 */
package com.aldelix.fellow.network.form;

import java.util.List;

public class CustomEvent {
	public String content;
	public Resource audio;
	public List<Resource> imgs;

	public CustomEvent(String content, Resource audio, List<Resource> imgs) {
		super();
		this.content = content;
		this.audio = audio;
		this.imgs = imgs;
	}
	
}
