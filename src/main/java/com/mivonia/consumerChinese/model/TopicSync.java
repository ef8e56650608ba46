/*
 * Reports a topic sync date and an update-full value, both raw text, so reading either as a date
 * or a flag needs parsing first.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

public class TopicSync {

	@Expose
	private String TopicSyncDate;
	@Expose
	private String UpdateFull;

	public String getTopicSyncDate() {
		return TopicSyncDate;
	}

	public void setTopicSyncDate(String topicSyncDate) {
		TopicSyncDate = topicSyncDate;
	}

	public String getUpdateFull() {
		return UpdateFull;
	}

	public void setUpdateFull(String updateFull) {
		UpdateFull = updateFull;
	}
}
