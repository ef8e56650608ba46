/*
 * Stand-in for the video player SDK (not the SDK itself): see stubs/video-player-sdk/README.md.
 */
package com.brightcove.player.event;

/**
 * The type a Catalog is built with. The stand-in sends no events, so it has no members.
 */
public interface EventEmitter {
}
