/*
 * Declares one callback, setvalues, that hands a single boolean flag to its implementer.
 */
package com.mivonia.consumerChinese.ui.video;

public interface DataTransfer {
        public void setvalues(boolean isFlag);
}
