/*
 * Declares the Retrofit endpoints the app calls for content, version data, news, media, quizzes
 * and share links. Each method returns a Call that the caller must execute or enqueue to get the
 * parsed model. Every method uses the same template "/{path}", so the caller picks the whole
 * endpoint path and the interface fixes only the query parameters and the response type. Because
 * the template starts with a slash, Retrofit resolves it against the host root of the base URL,
 * not against the base URL's own path. Retrofit leaves out any query parameter whose value is
 * null.
 */
package com.mivonia.consumerChinese.services;

import com.mivonia.consumerChinese.model.Assets;
import com.mivonia.consumerChinese.model.ChapterResponse;
import com.mivonia.consumerChinese.model.ContentVersionModel;
import com.mivonia.consumerChinese.model.DrugResponse;
import com.mivonia.consumerChinese.model.EmergencyResponse;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.model.NewsResponse;
import com.mivonia.consumerChinese.model.QuizResponse;
import com.mivonia.consumerChinese.model.SectionResponse;
import com.mivonia.consumerChinese.model.ShareUrlResponse;
import com.mivonia.consumerChinese.model.SymptomsResponse;
import com.mivonia.consumerChinese.model.TopicSync;
import com.mivonia.consumerChinese.model.VersionNumResponse;
import com.mivonia.consumerChinese.model.VideokeyResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every path argument is marked encoded, so slashes in it are sent as written. For example
 * "content/emergency" becomes "/content/emergency" rather than one escaped segment.
 */
public interface RetrofitApi {

    /**
     * The fourth argument is named searchText but goes out as the "menu" parameter. The section
     * and symptoms calls below follow the same pattern.
     */
    @GET("/{path}")
    Call<EmergencyResponse> getEmergenciesResponse(@Path(value = "path", encoded = true) String path,
                                                   @Query("version") String version,
                                                   @Query("language") String language,
                                                   @Query("menu") String searchText);

    @GET("/{path}")
    Call<SectionResponse> getSectionResponse(@Path(value = "path", encoded = true) String path,
                                             @Query("version") String version,
                                             @Query("language") String language,
                                             @Query("menu") String searchText);

    /**
     * Here the searchText argument is sent as "brand", not as a menu value.
     */
    @GET("/{path}")
    Call<VersionNumResponse> getVersionNumResponse(@Path(value = "path", encoded = true) String path,
                                                   @Query("version") String version,
                                                   @Query("language") String language,
                                                   @Query("brand") String searchText);


    /**
     * All paging and filter values are strings, so the caller formats them itself, for example
     * pageno "2". Any of them passed as null is omitted from the URL.
     */
    @GET("/{path}")
    Call<NewsResponse> getNewsResponse(@Path(value = "path", encoded = true) String path,
                                       @Query("version") String version,
                                       @Query("language") String language,
                                       @Query("country") String country,
                                       @Query("lastupdateddate") String lastupdateddate,
                                       @Query("pageno") String pageno,
                                       @Query("type") String type,
                                       @Query("filterby") String filterby);


    /**
     * Selects one item by itemid within a country and language, and parses the result as a
     * ShareUrlResponse.
     */
    @GET("/{path}")
    Call<ShareUrlResponse> getURLResponse(@Path(value = "path", encoded = true) String path,
                                          @Query("version") String version,
                                          @Query("language") String language,
                                          @Query("country") String country,
                                          @Query("itemid") String itemID);

    /**
     * Takes only the path, so anything this endpoint needs has to be carried in that string.
     */
    @GET("/{path}")
    Call<VideokeyResponse> getvideoKeyResponse(@Path(value = "path", encoded = true) String path);

    /**
     * The searchText argument here is sent as "sectionid".
     */
    @GET("/{path}")
    Call<ChapterResponse> getChapterResponse(@Path(value = "path", encoded = true) String path,
                                             @Query("version") String version,
                                             @Query("language") String language,
                                             @Query("sectionid") String searchText);

    /**
     * Looks up a drug by name within a country and language.
     */
    @GET("/{path}")
    Call<DrugResponse> getDrugDetails(@Path(value = "path", encoded = true) String path,
                                          @Query("version") String version,
                                          @Query("language") String language,
                                          @Query("country") String country,
                                          @Query("name") String name);

    /**
     * The body is parsed as a list of MediaResponse entries, not as a single object; mediatype and
     * lastupdateddate narrow the request.
     */
    @GET("/{path}")
    Call<List<MediaResponse>> getResourceResponse(@Path(value = "path", encoded = true) String path,
                                                  @Query("version") String version,
                                                  @Query("language") String language,
                                                  @Query("country") String country,
                                                  @Query("mediatype") String mediatype,
                                                  @Query("lastupdateddate") String lastupdateddate);

    /**
     * brandName goes out as "brand" and url as "url". Query values are not marked encoded, so
     * Retrofit escapes the url value and it may contain its own slashes or colons.
     */
    @GET("/{path}")
    Call<QuizResponse> getQuizResponse(@Path(value = "path", encoded = true) String path,
                                       @Query("version") String version,
                                       @Query("language") String language,
                                       @Query("topicname") String topicname,
                                       @Query("brand") String brandName,
                                       @Query("url") String url);

    /**
     * Same parameter layout as the emergencies and section calls: searchText is sent as "menu".
     */
    @GET("/{path}")
    Call<SymptomsResponse> getSymptomsResponse(@Path(value = "path", encoded = true) String path,
                                               @Query("version") String version,
                                               @Query("language") String language,
                                               @Query("menu") String searchText);

    /**
     * Returns a list of Assets for the item named by itemid together with itemtype.
     */
    @GET("/{path}")
    Call<List<Assets>> getTopicAssertResponse(@Path(value = "path", encoded = true) String path,
                                              @Query("version") String version,
                                              @Query("language") String language,
                                              @Query("itemid") String itemid,
                                              @Query("itemtype") String itemtype);
    /**
     * The only call besides the video-key one with no selector beyond version and language.
     */
    @GET("/{path}")
    Call<TopicSync> getTopicSyncResponse(@Path(value = "path", encoded = true) String path,
                                         @Query("version") String version,
                                         @Query("language") String language);


    /**
     * Sends brand like getVersionNumResponse, but parses the body as a ContentVersionModel.
     */
    @GET("/{path}")
    Call<ContentVersionModel> getContentVersionResponse(@Path(value = "path", encoded = true) String path,
                                                        @Query("version") String version,
                                                        @Query("language") String language,
                                                        @Query("brand") String brand);

}
