/*
 * Binds one search result row. It shows the topic name with every case-insensitive match of the
 * query highlighted, shows a localized label for the result type, and wires a click that opens
 * HomeActivity with extras chosen by that type. The holder keeps the search activity, used for
 * strings, intents and storage, and the query text the adapter passed in. bind runs for each
 * position, so the label, the highlight and the click listener are set anew each time a reused row
 * is rebound.
 */
package com.mivonia.consumerChinese.ui.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.db.DbData;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.utils.StorageUtil;

// View holder for a single search result row
class SearchViewHolder extends RecyclerView.ViewHolder {

    private TextView mTvTitle, mTvType;
    private LinearLayout mLLSearchItem;

    private SearchActivity activ;
    /**
     * Query text to highlight; it is the same for all rows made by one adapter.
     */
    private String queryText;

    SearchViewHolder(View v, SearchActivity activ, String queryText) {

        super(v);
        this.activ = activ;
        mTvTitle = v.findViewById(R.id.mTvTitle);
        mTvType = v.findViewById(R.id.mTvType);
        mLLSearchItem = v.findViewById(R.id.mLLSearchItem);
        this.queryText = queryText;
    }

    void bind(final DbData model) {

        // The topic name may hold HTML; it is converted to plain text here so that match positions
        // refer to the visible characters.
        String name = String.valueOf(Html.fromHtml(model.getTopicName()));
        highlightMask(mTvTitle, name, queryText);
        String str = model.getType();
        // Maps the stored English type to a localized string. A type not listed here keeps
        // whatever text the reused view already had.
        switch (str) {
            case "Medical Topics":
                mTvType.setText(activ.getString(R.string.medical_topics));
                break;
            case "Clinical Calculator":
                mTvType.setText(activ.getString(R.string.clinical_calculators));
                break;
            case "Tables":
                mTvType.setText(activ.getString(R.string.tables));
                break;
            case "Figures":
                mTvType.setText(activ.getString(R.string.figures));
                break;
            case "Images":
                mTvType.setText(activ.getString(R.string.images));
                break;
            case "3D Models":
                mTvType.setText(activ.getString(R.string.Res3DModel));
                break;
            case "Videos":
                mTvType.setText(activ.getString(R.string.videos));
                break;

        }
        // The listener captures this row's model, so rebinding a reused view replaces it with a
        // listener for the new item.
        mLLSearchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Hides the soft keyboard before leaving the search screen.
                    ConsumerApplication.hideInputWindow(mLLSearchItem.getWindowToken());
                    String clickedType = model.getType();
                    Intent intent;
                    // title is the raw topic name, not the HTML-decoded text shown in the row.
                    String title = model.getTopicName();
                    String topicId = model.getTopicId();
                    String SearchSubtopic = model.getSubtopicName();
                    String subtopicAnchor = model.getSubtopicAnchor();
                    String copyright = model.getFiguresCopyright();
                    String description = model.getFiguresDescription();
                    String url= model.getTopicUrl();

                    // Each case builds its own Bundle for HomeActivity, with the SearchActivity
                    // key naming the kind of result, and sets the stored insie flag to true before
                    // starting it. Clinical Calculator has a label above but no case here, so
                    // clicking such a row only hides the keyboard.
                    switch (clickedType) {
                        case "Medical Topics":
                            intent = new Intent(activ, HomeActivity.class);
                            Bundle b0 = new Bundle();
                            b0.putString("SearchActivity", "topics");
                            b0.putString("topicName", title);
                            b0.putString("SearchSubtopic", SearchSubtopic);
                            b0.putString("searchSubTopicAnchor", subtopicAnchor);
                            intent.putExtras(b0);
                            // Medical topics also store the topic name in StorageUtil, as well as
                            // sending it in the extras.
                            StorageUtil.getInstance(activ.getApplicationContext()).setString("topicName",title);
                            StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                            activ.startActivity(intent);
                            break;
                        case "Tables":
                            StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                            intent = new Intent(activ, HomeActivity.class);
                            Bundle b1 = new Bundle();
                            b1.putString("SearchActivity", "tables");
                            b1.putString("mediaResponse", title);
                            b1.putString("topicId", topicId);
                            b1.putString("url", topicId);
                            intent.putExtras(b1);
                            activ.startActivity(intent);
                            break;
                        case "Images":
                            intent = new Intent(activ, HomeActivity.class);
                            Bundle b2 = new Bundle();
                            // Images and Figures send the same set of extras and differ only in
                            // the Clicked value.
                            b2.putString("Clicked", "ImagesClicked");
                            b2.putString("SearchActivity", "figures/images");
                            b2.putString("title", title);
                            b2.putString("type", clickedType);
                            b2.putString("copyright", copyright);
                            b2.putString("url", url);
                            b2.putString("description", description);
                            intent.putExtras(b2);
                            StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                            activ.startActivity(intent);
                            break;
                        case "Figures":
                            intent = new Intent(activ, HomeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Clicked", "FiguresClicked");
                            bundle.putString("SearchActivity", "figures/images");
                            bundle.putString("title", title);
                            bundle.putString("type", clickedType);
                            bundle.putString("copyright", copyright);
                            bundle.putString("url", url);
                            bundle.putString("description", description);
                            intent.putExtras(bundle);
                            StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                            activ.startActivity(intent);
                            break;

                        case "Videos":
                            intent = new Intent(activ, HomeActivity.class);
                            Bundle b3 = new Bundle();
                            b3.putString("SearchActivity", "videos");
                            b3.putString("topicName", title);
                            // videoResponse carries the title as a Serializable, and path carries
                            // the topic id.
                            b3.putSerializable("videoResponse", title);
                            b3.putString("path", topicId);
                            b3.putString("mVideoURL", "searchType");
                            intent.putExtras(b3);
                            StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                            activ.startActivity(intent);
                            break;

                        case "3D Models":
                            intent = new Intent(activ, HomeActivity.class);
                            Bundle b4 = new Bundle();
                            b4.putString("SearchActivity", "3D Models");
                            b4.putString("3DModel_name", title);
                            b4.putString("type", clickedType);
                            // The 3D model's URL goes in as a Serializable under 3DModelResponse.
                            b4.putSerializable("3DModelResponse", model.getTopicUrl());
                            intent.putExtras(b4);
                            StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                            activ.startActivity(intent);
                            break;

                    }
            }
        });

    }

    /**
     * Highlights every occurrence of keyword in source, ignoring case, and sets the result on
     * textView. If source or the trimmed keyword is empty, or nothing matches, the plain source is
     * set instead. Example: for source Anaemia and keyword a, matches start at 0, 2 and 6, and
     * each gets a one-character background span.
     */
    private void highlightMask(TextView textView, String source, String keyword) {
        boolean flag = false;
        // Leading and trailing spaces in the query are dropped so they do not prevent a match.
        keyword = keyword.trim();
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(keyword)) {
            // The lower-cased copies are used only to find positions; the spans go on the original
            // source so its case is kept.
            String lowerSource = source.toLowerCase();
            String lowerKeyword = keyword.toLowerCase();
            if (lowerSource.contains(lowerKeyword)) {
                int start = lowerSource.indexOf(lowerKeyword, 0);
                SpannableString spannableString = new SpannableString(source);
                int temp = 0;
                // The loop stops when a search returns -1 or the start point passes the end of the
                // text.
                while (temp < lowerSource.length() && start != -1) {
                    start = lowerSource.indexOf(lowerKeyword, temp);
                    if (start == -1) {
                        break;
                    }
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#A48000"));
                    spannableString.setSpan(backgroundColorSpan, start, start + lowerKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The text is set again on each match; the last call shows all the spans,
                    // because they build up on the same SpannableString.
                    textView.setText(spannableString, TextView.BufferType.SPANNABLE);
                    // Advancing by one rather than by the keyword length finds overlapping
                    // matches: aa in aaa gets spans from 0 to 2 and from 1 to 3.
                    temp = start + 1;
                    // Records that highlighted text was set, so the plain fallback below is
                    // skipped.
                    flag = true;
                }
            }
        }
        // No match was highlighted, show the plain text
        if(!flag){
            textView.setText(source);
        }
    }
}
