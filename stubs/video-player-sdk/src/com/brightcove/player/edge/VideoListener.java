/*
 * Stand-in for the video player SDK (not the SDK itself): see stubs/video-player-sdk/README.md.
 */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

/**
 * Receives the answer of Catalog.findVideoByID on the main thread: the video, or an error text.
 */
public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public abstract void onError(String error);
}
