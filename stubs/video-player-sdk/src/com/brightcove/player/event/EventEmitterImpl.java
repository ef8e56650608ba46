/*
 * Stand-in for the video player SDK (not the SDK itself): see stubs/video-player-sdk/README.md.
 */
package com.brightcove.player.event;

/**
 * The emitter the app hands to each Catalog.
 */
public class EventEmitterImpl implements EventEmitter {

    public EventEmitterImpl() {
    }
}
