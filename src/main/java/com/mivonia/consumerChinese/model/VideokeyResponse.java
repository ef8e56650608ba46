/*
 * Carries an account id and a policy key from JSON, both Strings, with one @Expose covering the
 * two fields.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VideokeyResponse implements Serializable {
	@Expose
	private String AccountId,PolicyKey;

	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public String getPolicyKey() {
		return PolicyKey;
	}

	public void setPolicyKey(String policyKey) {
		PolicyKey = policyKey;
	}
}
