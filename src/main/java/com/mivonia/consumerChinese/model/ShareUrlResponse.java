/*
 * Carries a page URL and a base-site URL from a share reply, both Strings filled by Gson.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShareUrlResponse implements Serializable {
	/**
	 * The single annotation covers both fields in this declaration.
	 */
	@Expose
	private String PageUrl,BasesiteUrl;

	public String getBasesiteUrl() {
		return BasesiteUrl;
	}

	public void setBasesiteUrl(String basesiteUrl) {
		BasesiteUrl = basesiteUrl;
	}

	public String getPageUrl() {
		return PageUrl;
	}

	public void setPageUrl(String pageUrl) {
		PageUrl = pageUrl;
	}
}
