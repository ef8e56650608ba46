/*
 * Declares one no-argument, no-result callback method for implementing classes to supply.
 */
package com.mivonia.consumerChinese.utils;

public interface TextSizeChange {
	public void updateTextSize();
}
