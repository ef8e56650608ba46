/*
 * Stand-in for the video player SDK (not the SDK itself): see stubs/video-player-sdk/README.md.
 */
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.net.URI;
import java.util.Map;

/**
 * A video found in the catalog. Properties: "id", "name", "description", "stillImageUri" (the
 * poster URL, absent when the video has none).
 */
public class Video {
    private final Map<String, Object> properties;
    private final Map<DeliveryType, SourceCollection> sourceCollections;

    public Video(Map<String, Object> properties, Map<DeliveryType, SourceCollection> sourceCollections) {
        this.properties = properties;
        this.sourceCollections = sourceCollections;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }

    public URI getStillImageUri() {
        Object poster = properties.get("stillImageUri");
        return poster == null ? null : URI.create(poster.toString());
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
