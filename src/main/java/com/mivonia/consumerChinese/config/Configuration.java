package com.mivonia.consumerChinese.config;

/**
 * Build settings: where the content server is and how the downloaded content package is named.
 * BASE_URL is read from the system property "content.server.url" (see README), so runs point it at
 * the content stand-in on this machine; it must end with "/" and carry no path.
 */
public class Configuration {

    public static String BASE_URL = System.getProperty("content.server.url", "http://localhost:8099/");
    public static final String VERSION = "consumer";
    public static final String LOCALE = "zh";
    public static final String BRAND = "consumer";
    public static final String COUNTRY = "CN";
    public static String NEWS_DETAILS = BASE_URL;
    public static final String appstoreURL = "https://play.google.com/store/apps/details?id=com.mivonia.consumerChinese";

    /** Folder of the unpacked content package under ConsumerApplication.filesDirectory. */
    public static final String VERSION2 = "ContentV2";
    /** Json file names (without ".json"; the sections file is SECTION + "s.json"). */
    public static final String SECTION = "section";
    public static final String SEARCHCONTENT = "searchcontent";
    public static final String QUICKFACTS = "quickfacts";
    public static final String SYMPTOMS = "symptoms";
    public static final String EMERGENCIES = "emergencies";
    public static final String VIDEOS = "videos";
    public static final String HEALTHYLIVING = "healthyliving";
    public static final String PRONUNCIATIONS = "pronunciations";
    public static final String SELFASSESSMENTTOOLS = "selfassessmenttools";
}
