/*
 * Groups app-wide string literals with two mutable static flags that any class can read or flip.
 */
package com.mivonia.consumerChinese.constants;

public class Constants {

    public static final String CHAPTER = "CHAPTER";
    public static final String TOPIC = "TOPIC";
    public static final String SECTION = "SECTION";
    public static final String EXCEPTION = "EXCEPTION";
    /**
     * Not final, so it is a single process-wide value. It starts false and goes back to false only
     * when the process starts again or some code resets it.
     */
    public static boolean isAppLoaded = false;
    public static boolean CHANGE_THEME = false;
    public static final String FONT_SIZE = "font_size";
    public static final String DARK_MODE_ENABLED = "dark_mode";
    /**
     * Its value differs from DARK_MODE_ENABLED's "dark_mode", so the two constants address
     * different entries.
     */
    public static final String DARK_MODE_ENABLE = "dark_mode_enabled";
    public static final String FirstTime="FirstTime";
    public static final String APP_OPEN_COUNT="app_open_count";
    public static final String DILOG_OPEN_COUNT="dilog_open_count";
    public static final String APP_OPEN_DATE="app_open_date";
    public static final String RATE_THE_APP_FLAG = "rate_the_app_flag";
    /**
     * The standard MIME type for a single email message.
     */
    public static final String MAIL_MESSAGE = "message/rfc822";
    public static final String SEND_MAIL_TEXT = "Send email...";
    public static final String RECIPIENT_EMAIL = "contact@health-reference.example";
    public static final String MAIL_TO = "mailto:";
    public static final String SHARETITLE = "SHARETITLE";
    /**
     * Holds scheme and host only, with no trailing slash, so any path appended to it must begin
     * with "/".
     */
    public static final String DEEPLINK_HOST_URL = "https://www.health-reference.example";
    public static final String QUICK_FACTS_DEEPLINK_URL = "quick_facts_deeplink_url";
    public static final String RESOURCES_DEEPLINK_URL = "resources_deeplink_url";
    public static final String QR_CODE_DEEPLINK_URL = "qr_code_deeplink_url";
    public static final String QR_CODE_QUERY_PARAM = "query";
    public static final String DOWNLOADED_VIDEO_COUNT ="downloaded_video_count";
    public static final String SHOW_DID_YOU_KNOW ="show_did_you_know";
    public static final String DOWNLOAD_IMAGES_SETTING ="Images Downloaded.";


}
