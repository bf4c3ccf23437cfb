/*
 * Pairs a log type with a string-to-string map of details, and keeps the map by reference.
 */
package com.aldelix.fellow.network.form;

import java.util.Map;

public class LogForm {
	public String logType; // 必填，日志类型(加入群:joinGroup,  话题停留时间:topicTime,  群停留时间:groupTime, 录音失败:recordFail)
	public Map<String, String> data; // 对应日志的具体内容
	public LogForm(String logType, Map<String, String> data) {
		this.logType = logType;
		this.data = data;
	}
}
