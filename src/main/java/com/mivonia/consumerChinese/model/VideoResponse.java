/*
 * Describes one video as Gson reads it: ids, player settings, media URL, descriptions, credits,
 * tags, citation, related topic and a list of TopicLocations where it appears. The only two fields
 * without @Expose, isOnline and downloadCount, are neither read nor written by a Gson that filters
 * on exposure, so they take their values from their initialisers or setters. Everything is reached
 * through plain accessors, and the class is Serializable along with the TopicLocations it holds.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class VideoResponse implements Serializable {
	@Expose
	private String VideoId;
	@Expose
	private String ShortDescription;
	@Expose
	private String PlayerId;
	@Expose
	private String PlayerKey;
	@Expose
	private String MediaUrl;
	/**
	 * Kept as text, so comparing two update dates needs parsing unless their format happens to
	 * sort correctly as text.
	 */
	@Expose
	private String LastUpdatedDate;
	@Expose
	private String VasontDescription;
	@Expose
	private String VasontCaption;
	@Expose
	private String Credits;
	@Expose
	private String Name;
	@Expose
	private String Tags;
	@Expose
	private String ContentType;
	@Expose
	private String Citation;
	@Expose
	private String RelatedTopicName;
	@Expose
	private String RelatedTopicId;
	/**
	 * Gson leaves this null when the key is absent rather than creating an empty list, so callers
	 * that loop over it must check for null first.
	 */
	@Expose
	private List<TopicLocations> TopicLocations;
	/**
	 * Lower-case itemId reads a lower-case JSON key, unlike the capitalised fields above.
	 */
	@Expose
	private String itemId;
	
	/**
	 * Starts true for every instance, including parsed ones: Gson builds objects through the
	 * implicit no-argument constructor, and that constructor runs this initialiser.
	 */
	private boolean isOnline = true;
	
	/**
	 * Starts at zero; Gson does not touch it, so it changes only through setDownloadCount.
	 */
	private int downloadCount;

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public List<TopicLocations> getTopicLocations() {
		return TopicLocations;
	}

	public void setTopicLocations(List<TopicLocations> topicLocations) {
		TopicLocations = topicLocations;
	}

	public String getRelatedTopicId() {
		return RelatedTopicId;
	}

	public void setRelatedTopicId(String relatedTopicId) {
		RelatedTopicId = relatedTopicId;
	}

	public String getRelatedTopicName() {
		return RelatedTopicName;
	}

	public void setRelatedTopicName(String relatedTopicName) {
		RelatedTopicName = relatedTopicName;
	}

	public String getCitation() {
		return Citation;
	}

	public void setCitation(String citation) {
		Citation = citation;
	}

	public String getContentType() {
		return ContentType;
	}

	public void setContentType(String contentType) {
		ContentType = contentType;
	}

	public String getTags() {
		return Tags;
	}

	public void setTags(String tags) {
		Tags = tags;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCredits() {
		return Credits;
	}

	public void setCredits(String credits) {
		Credits = credits;
	}

	public String getVasontCaption() {
		return VasontCaption;
	}

	public void setVasontCaption(String vasontCaption) {
		VasontCaption = vasontCaption;
	}

	public String getVasontDescription() {
		return VasontDescription;
	}

	public void setVasontDescription(String vasontDescription) {
		VasontDescription = vasontDescription;
	}

	public String getLastUpdatedDate() {
		return LastUpdatedDate;
	}

	public void setLastUpdatedDate(String lastUpdatedDate) {
		LastUpdatedDate = lastUpdatedDate;
	}

	public String getMediaUrl() {
		return MediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		MediaUrl = mediaUrl;
	}

	public String getPlayerKey() {
		return PlayerKey;
	}

	public void setPlayerKey(String playerKey) {
		PlayerKey = playerKey;
	}

	public String getPlayerId() {
		return PlayerId;
	}

	public void setPlayerId(String playerId) {
		PlayerId = playerId;
	}

	public String getShortDescription() {
		return ShortDescription;
	}

	public void setShortDescription(String shortDescription) {
		ShortDescription = shortDescription;
	}

	public String getVideoId() {
		return VideoId;
	}

	public void setVideoId(String videoId) {
		VideoId = videoId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
}
