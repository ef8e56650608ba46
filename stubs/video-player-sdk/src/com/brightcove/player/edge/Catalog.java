/*
 * Stand-in for the video player SDK (not the SDK itself): see stubs/video-player-sdk/README.md.
 * It looks videos up on the content stand-in server (stubs/content-server).
 */
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Looks a video up by id in an account's catalog:
 * GET {host}/playback/v1/accounts/{accountId}/videos/{videoId} with the header
 * "Authorization: Policy {policyKey}". The host is the scheme and authority of the system property
 * "content.server.url" (the one the app's configuration reads), read at each lookup; default
 * http://localhost:8099/. The request runs on its own thread and the listener is called on the
 * main thread: onVideo with the MP4 sources, or onError with the server's "error_code: message"
 * (401 "INVALID_POLICY_KEY: missing or invalid policy key", 404 "VIDEO_NOT_FOUND: No data for
 * video ...") or the I/O failure.
 */
public class Catalog {
    static final String BASE_URL_PROPERTY = "content.server.url";
    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Video found = null;
                String error;
                try {
                    found = lookUp(videoId);
                    error = null;
                } catch (IOException | JSONException | RuntimeException e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final Video video = found;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (video != null) {
                            listener.onVideo(video);
                        } else {
                            listener.onError(message);
                        }
                    }
                });
            }
        }, "catalog-" + videoId).start();
    }

    private Video lookUp(String videoId) throws IOException, JSONException {
        URL base = new URL(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8099/"));
        URL url = new URL(base.getProtocol() + "://" + base.getAuthority() + "/playback/v1/accounts/"
                + encode(accountId) + "/videos/" + encode(videoId));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestProperty("Authorization", "Policy " + policyKey);
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(errorText(code, body));
            }
            return toVideo(new JSONObject(body));
        } finally {
            connection.disconnect();
        }
    }

    private static Video toVideo(JSONObject json) throws JSONException {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", json.getString("id"));
        properties.put("name", json.optString("name"));
        properties.put("description", json.optString("description"));
        if (!json.isNull("poster")) {
            properties.put("stillImageUri", json.getString("poster"));
        }
        Set<Source> mp4 = new LinkedHashSet<>();
        JSONArray sources = json.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.getJSONObject(i);
            if (DeliveryType.MP4.name().equalsIgnoreCase(source.optString("container"))) {
                Map<String, Object> sourceProperties = new HashMap<>();
                sourceProperties.put("url", source.getString("src"));
                sourceProperties.put("size", (int) source.getLong("size"));
                sourceProperties.put("container", source.getString("container"));
                mp4.add(new Source(sourceProperties));
            }
        }
        Map<DeliveryType, SourceCollection> collections = new HashMap<>();
        collections.put(DeliveryType.MP4, new SourceCollection(mp4));
        return new Video(properties, collections);
    }

    /** "error_code: message" of the first error in a JSON error body, else the status and body. */
    private static String errorText(int code, String body) {
        try {
            JSONObject first = new JSONArray(body).getJSONObject(0);
            return first.optString("error_code") + ": " + first.optString("message");
        } catch (JSONException e) {
            return "HTTP " + code + ": " + body;
        }
    }

    private static String encode(String segment) throws IOException {
        return URLEncoder.encode(segment == null ? "" : segment, "UTF-8").replace("+", "%20");
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
