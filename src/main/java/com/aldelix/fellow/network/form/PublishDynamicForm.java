/*
 * Request body wrapping the same-package CustomEvent, built from the content, audio and image
 * arguments.
 */
package com.aldelix.fellow.network.form;

import java.util.List;

/**
 * 发表动态
 */
public class PublishDynamicForm {
	public CustomEvent customEvent;

	public PublishDynamicForm(String content, Resource audio, List<Resource> imgs) {
		customEvent = new CustomEvent(content, audio, imgs);
	}
	
}
