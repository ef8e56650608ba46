/*
 * Holds one app version string; its field lacks @Expose, so a Gson set to require that annotation
 * skips it.
 */
package com.mivonia.consumerChinese.model;

public class VersionNumResponse {
	 String  appversion;

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}
}
