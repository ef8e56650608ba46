/*
 * Holds one search hit as Gson fills it from JSON: every field is a String exposed to Gson and
 * read or written through plain accessors, with no logic or checks between them. The fields place
 * the hit in a section, chapter and topic tree, and add keyword, synonym, figure, related-topic
 * and URL text. The class is Serializable, so a whole instance can be passed or stored as one
 * object.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SearchContentResponse implements Serializable{
	
	@Expose
	private String IntKeywordMatch;
	@Expose
	private String SectionId;
	@Expose
	private String SectionTitle;
	@Expose
	private String ChapterId;
	@Expose
	private String ChapterTitle;
	@Expose
	private String TopicId;
	@Expose
	private String TopicTitle;
	@Expose
	private String Keywords;
	@Expose
	private String TopicUrl;
	/**
	 * Lower-case unlike its neighbours, so under default naming the JSON key it reads is
	 * lower-case too.
	 */
	@Expose
	private String synonyms;
	@Expose
	private String SubTopicTitle;
	@Expose
	private String SubTopicAnchor;
	@Expose
	private String FigureDescription;
	@Expose
	private String FigureCopyRight;
	@Expose
	private String RelatedTopicId;
	@Expose
	private String RelatedTopicTitle;
	@Expose
	private String ContentType;
	/**
	 * Kept as text like every other field, so ordering by it needs parsing first: compared as
	 * strings, "10" sorts before "9".
	 */
	@Expose
	private String SortIndex;
	@Expose
	private String TopicShareUrl;
	/**
	 * Accessors pass values straight through, so a field stays null when its key is absent from
	 * the JSON.
	 */
	public String getIntKeywordMatch() {
		return IntKeywordMatch;
	}
	public void setIntKeywordMatch(String intKeywordMatch) {
		IntKeywordMatch = intKeywordMatch;
	}
	public String getSectionId() {
		return SectionId;
	}
	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}
	public String getSectionTitle() {
		return SectionTitle;
	}
	public void setSectionTitle(String sectionTitle) {
		SectionTitle = sectionTitle;
	}
	public String getChapterId() {
		return ChapterId;
	}
	public void setChapterId(String chapterId) {
		ChapterId = chapterId;
	}
	public String getChapterTitle() {
		return ChapterTitle;
	}
	public void setChapterTitle(String chapterTitle) {
		ChapterTitle = chapterTitle;
	}
	public String getTopicId() {
		return TopicId;
	}
	public void setTopicId(String topicId) {
		TopicId = topicId;
	}
	public String getTopicTitle() {
		return TopicTitle;
	}
	public void setTopicTitle(String topicTitle) {
		TopicTitle = topicTitle;
	}
	public String getKeywords() {
		return Keywords;
	}
	public void setKeywords(String keywords) {
		Keywords = keywords;
	}
	public String getTopicUrl() {
		return TopicUrl;
	}
	public void setTopicUrl(String topicUrl) {
		TopicUrl = topicUrl;
	}
	public String getSynonyms() {
		return synonyms;
	}
	public void setSynonyms(String synonyms) {
		this.synonyms = synonyms;
	}
	public String getSubTopicTitle() {
		return SubTopicTitle;
	}
	public void setSubTopicTitle(String subTopicTitle) {
		SubTopicTitle = subTopicTitle;
	}
	public String getSubTopicAnchor() {
		return SubTopicAnchor;
	}
	public void setSubTopicAnchor(String subTopicAnchor) {
		SubTopicAnchor = subTopicAnchor;
	}
	public String getFigureDescription() {
		return FigureDescription;
	}
	public void setFigureDescription(String figureDescription) {
		FigureDescription = figureDescription;
	}
	public String getFigureCopyRight() {
		return FigureCopyRight;
	}
	public void setFigureCopyRight(String figureCopyRight) {
		FigureCopyRight = figureCopyRight;
	}
	public String getRelatedTopicId() {
		return RelatedTopicId;
	}
	public void setRelatedTopicId(String relatedTopicId) {
		RelatedTopicId = relatedTopicId;
	}
	public String getRelatedTopicTitle() {
		return RelatedTopicTitle;
	}
	public void setRelatedTopicTitle(String relatedTopicTitle) {
		RelatedTopicTitle = relatedTopicTitle;
	}
	public String getContentType() {
		return ContentType;
	}
	public void setContentType(String contentType) {
		ContentType = contentType;
	}
	public String getSortIndex() {
		return SortIndex;
	}
	public void setSortIndex(String sortIndex) {
		SortIndex = sortIndex;
	}
	public String getTopicShareUrl() {
		return TopicShareUrl;
	}
	public void setTopicShareUrl(String topicShareUrl) {
		TopicShareUrl = topicShareUrl;
	}
	
	
}
