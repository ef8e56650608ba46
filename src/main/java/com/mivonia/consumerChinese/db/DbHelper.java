/*
 * Owns the app's SQLite file, which has two tables: a search table that fillSearchData rebuilds
 * from parsed search-file rows, and a recent-topics table. Search methods undo the caller's quote
 * doubling, bind the text into LIKE patterns over title, subtopic, keywords and synonyms, and rank
 * the hits. Single-row lookups pick one row by title, topic id or figure title. Every search and
 * lookup goes through searchRows, which maps the twelve SEARCH_COLUMNS into DbData, so the select
 * list and the cursor indexes must change together.
 */
package com.mivonia.consumerChinese.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivonia.consumerChinese.model.RecentTopic;
import com.mivonia.consumerChinese.model.SearchContentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: the search table, filled from the content package's search file
 * after each download, and the topics the user opened recently.
 * Search queries arrive lower-cased with each ' doubled (SearchFragment escapes them for a SQL
 * literal); they are turned back into plain text and bound as parameters.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "consumer_content.db";
    /**
     * Raising this number makes onUpgrade drop and recreate both tables, which also clears the
     * recent topics.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SEARCH = "search";
    private static final String TABLE_RECENT = "recent_topic";
    private static final String MEDICAL_TOPICS = "Medical Topics";
    /**
     * Lists twelve columns in the order searchRows reads them; keywords, synonyms and sort_index
     * are used for matching and ordering only and are never returned.
     */
    private static final String SEARCH_COLUMNS = "topic_name, type, topic_id, subtopic_name, subtopic_anchor, "
            + "figures_copyright, figures_description, topic_url, related_topic_name, related_topic_id, section_id, chapter_id";
    /** Topic titles first, then titles that contain the text, then the rest in content order. */
    private static final String SEARCH_ORDER = " ORDER BY lower(topic_name) = ? DESC, instr(lower(topic_name), ?) > 0 DESC, sort_index, id";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sort_index is stored as an integer so that ordering is numeric rather than textual.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (id INTEGER PRIMARY KEY AUTOINCREMENT, topic_name TEXT, type TEXT, "
                + "topic_id TEXT, subtopic_name TEXT, subtopic_anchor TEXT, figures_copyright TEXT, figures_description TEXT, "
                + "topic_url TEXT, related_topic_name TEXT, related_topic_id TEXT, section_id TEXT, chapter_id TEXT, "
                + "keywords TEXT, synonyms TEXT, sort_index INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_RECENT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, topic_name TEXT, topic_id TEXT, "
                + "chapter_name TEXT, section_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT);
        onCreate(db);
    }

    /** Replaces the search table with the rows of the content package's search file. */
    public void fillSearchData(List<SearchContentResponse> rows) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts run in one transaction: if anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the previous rows stay.
        db.beginTransaction();
        try {
            db.delete(TABLE_SEARCH, null, null);
            for (SearchContentResponse row : rows) {
                ContentValues values = new ContentValues();
                values.put("topic_name", row.getTopicTitle());
                values.put("type", row.getContentType());
                values.put("topic_id", row.getTopicId());
                values.put("subtopic_name", row.getSubTopicTitle());
                values.put("subtopic_anchor", row.getSubTopicAnchor());
                values.put("figures_copyright", row.getFigureCopyRight());
                values.put("figures_description", row.getFigureDescription());
                values.put("topic_url", row.getTopicUrl());
                values.put("related_topic_name", row.getRelatedTopicTitle());
                values.put("related_topic_id", row.getRelatedTopicId());
                values.put("section_id", row.getSectionId());
                values.put("chapter_id", row.getChapterId());
                values.put("keywords", row.getKeywords());
                values.put("synonyms", row.getSynonyms());
                values.put("sort_index", parseSortIndex(row.getSortIndex()));
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a
                // bad row is skipped and the rest still commit.
                db.insert(TABLE_SEARCH, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<DbData> getSearchedData(String query) {
        // For example o''brien becomes o'brien, which is then bound as a parameter rather than
        // placed in the SQL text.
        String text = unescape(query);
        String like = "%" + text + "%";
        // The four like values fill the MATCH placeholders, then text fills the two SEARCH_ORDER
        // placeholders. For cold, a row titled Cold ranks first, then one titled Common cold, then
        // the other hits by sort_index and id. The columns are lowered but the text is not, so it
        // must already be lower case.
        return searchRows("SELECT " + SEARCH_COLUMNS + " FROM " + TABLE_SEARCH + " WHERE " + MATCH + SEARCH_ORDER,
                new String[]{like, like, like, like, text, text});
    }

    public List<DbData> getSearchedDataWithFilter(String query, String type) {
        String text = unescape(query);
        String like = "%" + text + "%";
        // MATCH is wrapped in parentheses so the type filter applies to all four OR terms; the
        // type value comes first to match its placeholder.
        return searchRows("SELECT " + SEARCH_COLUMNS + " FROM " + TABLE_SEARCH + " WHERE type = ? AND (" + MATCH + ")" + SEARCH_ORDER,
                new String[]{type, like, like, like, like, text, text});
    }

    private static final String MATCH = "lower(topic_name) LIKE ? OR lower(subtopic_name) LIKE ? "
            + "OR lower(keywords) LIKE ? OR lower(synonyms) LIKE ?";

    /** The medical topic with this title (its own row, not a sub-topic's), or null. */
    public DbData getSingleData(String topicName) {
        // The boolean ORDER BY term is 0 for a row with a null or empty subtopic, so the topic's
        // own row sorts ahead of its sub-topic rows before LIMIT 1.
        return firstRow("type = ? AND topic_name = ? ORDER BY subtopic_name IS NOT NULL AND subtopic_name != ''", MEDICAL_TOPICS, topicName);
    }

    /** The first row of the topic with this id, or null. */
    public DbData getSingleDataWithTopicID(String topicId) {
        // type != ? is 0 for Medical Topics rows, so those come first, and among them the row
        // without a sub-topic; the topic id is bound before the type.
        return firstRow("topic_id = ? ORDER BY type != ?, subtopic_name IS NOT NULL AND subtopic_name != ''", topicId, MEDICAL_TOPICS);
    }

    /** The image, figure or 3D model row with this title, or null. */
    public DbData getSingleDataWithFigureTitle(String title) {
        // There is no ORDER BY, so when several rows share the title the query leaves open which
        // one comes back.
        return firstRow("topic_name = ? AND type != ?", title, MEDICAL_TOPICS);
    }

    /** Adds the topic as the newest recent one; an earlier row of the same topic is dropped. */
    public void addRecentTopic(RecentTopic topic) {
        // IFNULL on the stored columns, together with mapping null arguments to '', lets a topic
        // with a null name or id still match its earlier row.
        getWritableDatabase().delete(TABLE_RECENT, "IFNULL(topic_name, '') = ? AND IFNULL(topic_id, '') = ?",
                new String[]{topic.getTopicName() == null ? "" : topic.getTopicName(), topic.getTopicID() == null ? "" : topic.getTopicID()});
        ContentValues values = new ContentValues();
        values.put("topic_name", topic.getTopicName());
        values.put("topic_id", topic.getTopicID());
        values.put("chapter_name", topic.getChapterName());
        values.put("section_name", topic.getSectionName());
        // The fresh insert gets the highest id, so the topic moves to the end of the id-ordered
        // list.
        getWritableDatabase().insert(TABLE_RECENT, null, values);
    }

    /** The recently opened topics, oldest first. */
    public List<RecentTopic> getRecentTopicData() {
        List<RecentTopic> topics = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT topic_name, topic_id, chapter_name, section_name FROM " + TABLE_RECENT + " ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                topics.add(new RecentTopic(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return topics;
    }

    public void deleteRecentLIst() {
        getWritableDatabase().delete(TABLE_RECENT, null, null);
    }

    private DbData firstRow(String where, String... values) {
        // LIMIT is appended after the caller's where text, so that text may end in ORDER BY but
        // must not carry its own LIMIT.
        List<DbData> rows = searchRows("SELECT " + SEARCH_COLUMNS + " FROM " + TABLE_SEARCH + " WHERE " + where + " LIMIT 1", values);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<DbData> searchRows(String sql, String[] args) {
        List<DbData> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                rows.add(new DbData(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)));
            }
        }
        return rows;
    }

    private static String unescape(String query) {
        return query.replace("''", "'");
    }

    private static int parseSortIndex(String sortIndex) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12; null, or text such as abc, gives
            // 0.
            return sortIndex == null ? 0 : Integer.parseInt(sortIndex.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
