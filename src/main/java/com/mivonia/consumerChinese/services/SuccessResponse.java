/*
 * Holds a response's meta block, readable only through getMeta().
 */
package com.mivonia.consumerChinese.services;

public class SuccessResponse {
    private Meta meta;

    public Meta getMeta() {
        return meta;
    }
}
