package com.mivonia.consumerChinese.services;

/** The "meta" block of a server reply (SuccessResponse); the app reads nothing from it. */
public class Meta {
}
