/*
 * Holds fixed string pieces used to build request paths and to match values in responses. Nothing
 * here is computed or changes at runtime.
 */
package com.mivonia.consumerChinese.constants;

public class ApiConstants {

    /**
     * Ends in a slash, so a segment such as NEWS can be appended with no separator, giving
     * "api/content/news".
     */
    public static final String NEWS_HEADER = "api/content/";

    public static final String HEADER = "merck-manuals/v1/";
    public static final String NEWS = "news";
    public static final String SITEASSERTS = "siteassets";
    public static final String ASSETS = "assets";
    public static final String PAGE_CONTENT = "pagecontent";
    public static final String PAGE_ASSETS = "pageassets";
    public static final String MEDICAL_TOPICS_SECTIONS = "menu";
    public static final String MEDICAL_TOPICS_CHAPTERS = "chapters";
    /**
     * Holds the same text as PAGE_ASSETS, so both constants produce the identical path segment.
     */
    public static final String MEDICAL_TOPICS_SUBTOPICS = "pageassets";
    public static final String VIDEO = "video";
    public static final String MEDIA = "media";
    public static final String DOWNLOADCONTENT = "downloadcontent";
    public static final String TOPICSYNC = "topicsyncdate";
    public static final String appversion = "appversion";

    /**
     * The value, not the field name, is what lands in a request, so this yields the segment
     * "topicidbyname".
     */
    public static final String quiz = "topicidbyname";


    public static final String URL = "url";
    public static final String SETUSEROPERATION = "setuseroption";
    public static final String LABVALUES= "labvalues";
    public static final String LABVALUE= "labvalue";
    public static final String ABOUT_MERCK = "about";
    public static final String Platform = "Android";

    public static final String AppUpdate = "AppUpdate";
    public static final String ImageOnDevice = "ImagesOnDevice";
    public static final String ImageFigureOnly = "ImagesFigureOnly";
    public static final String ImageOnline = "ImagesOnline";
    /**
     * The escaped quotes are part of the value, so it is the quoted text "Min" with both quote
     * marks included. Comparing it with a bare Min gives false.
     */
    public static final String appDetailMin = "\"Min\"";
    public static final String appDetailFull = "\"Full\"";
    public static final String ContentUpdate = "ContentUpdate";
    public static final String contentsize = "contentsize";
}
