/*
 * Holds a sub-topic's web page URL and its list of Assets as Gson reads them; unlike most models
 * here, it is not Serializable.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SubTopicResponse {
	@Expose
	private String WebPageURL;
	/**
	 * The field and its element type share the name Assets; Java keeps them apart because a type
	 * argument can only name the type.
	 */
	@Expose
	private List<Assets> Assets;
	
	public String getWebPageURL() {
		return WebPageURL;
	}

	public void setWebPageURL(String webPageURL) {
		WebPageURL = webPageURL;
	}

	public void setAssets(List<Assets> assets) {
		Assets = assets;
	}

	public List<Assets> getAssets() {
		return Assets;
	}
	
}
