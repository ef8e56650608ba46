/*
 * Stand-in for the video player SDK (not the SDK itself): see stubs/video-player-sdk/README.md.
 */
package com.brightcove.player.media;

/**
 * How a source is delivered. Only progressive MP4 files, which the app plays and downloads.
 */
public enum DeliveryType {
    MP4
}
