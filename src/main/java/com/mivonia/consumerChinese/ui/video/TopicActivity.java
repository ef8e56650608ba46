/*
 * Plays one video from the bundled catalogue: it looks the video up by name in a JSON file on
 * local storage, gets an account id and policy key (from storage or a REST call), asks the
 * Brightcove catalogue for the video's MP4 sources and streams the smallest one through a
 * MediaPlayer drawn on a SurfaceView. Startup runs in a fixed order in onCreate, because setValues
 * needs the lists loaded by getVideojsondata and the views found by initialization. Loading is
 * asynchronous: REST callback, then catalogue callback, then onPrepared, which starts playback and
 * hides the progress bar. The activity also acts as the MediaPlayerControl for
 * VideoControllerView, and it toggles an in-page full view by hiding the title and description
 * areas.
 */
package com.mivonia.consumerChinese.ui.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.model.VideokeyResponse;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.VideoControllerView;
import com.mivonia.consumerChinese.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicActivity extends Activity implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl, View.OnClickListener
		{

	private SurfaceView videoSurface;
	private MediaPlayer mediaPlayerVideo;
	private VideoControllerView controllerVideo;
	/**
	 * Playback position in milliseconds, saved in onPause and restored in onResume.
	 */
	private int position;
	private ConsumerApplication application;
	/**
	 * fullview tracks the in-page full view, not the window mode; prepared turns true only in
	 * onPrepared.
	 */
	private boolean fullview, prepared;
	private ScrollView lowerview;
	private LinearLayout upperview;
	private View upperdummy, lowerdummy;
	private View leftdummy, rightdummy;
	private LinearLayout container;
	private TextView errtextview2;
	private Uri videoURI;
	private Button button1, button2;
	private LinearLayout title_layout;
	private ScrollView desc_layout;
	private LinearLayout video_layout;
	private LinearLayout videolayout;
    private View title;
	/**
	 * VideoID starts empty and stays empty when no catalogue entry matches the name from the
	 * intent; videodescstr holds HTML shown through Html.fromHtml.
	 */
	private String VideoID ="", url2, videosname = "",videodescstr = "";
	private TextView videoName,videoDesc,videoClose;
	ProgressBar progressBar;
	private StorageUtil mStore;
	private LinearLayout mErrorPage;

	private int posi;

	/**
	 * After getVideojsondata both lists refer to the same object, so an index into one is valid
	 * for the other.
	 */
	private List<VideoResponse> mVideosFraResponseList;
	private List<VideoResponse> mVideosFraTempMediaList;
	private TextView mLCitationText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_play);
		// Must run before setValues, which searches the lists this fills.
		getVideojsondata();

		initialization();
		// Must follow initialization: it replaces the button listeners set there, since a view
		// holds one click listener at a time.
		wifiSettingsButtonListener();
		setValues();
		setVideoViews();
		setview();
	}

	/**
	 * Weights the video area against the shortcut area by orientation. Landscape gives 6 to 2 (a
	 * 3:1 split between them) and shows the side spacers and title; portrait gives 2 to 0.5 (4:1)
	 * and hides them. Heights are 0 so the weights alone decide them.
	 */
	public void setview()
	{
		Configuration config = getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			leftdummy.setVisibility(View.VISIBLE);
			rightdummy.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams segViewParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			segViewParams.weight = 6;
			videolayout.setLayoutParams(segViewParams);

			LinearLayout.LayoutParams shrtcut = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			shrtcut.weight = 2;
			upperview.setLayoutParams(shrtcut);
			title.setVisibility(View.VISIBLE);
		}
		else
		{
			leftdummy.setVisibility(View.GONE);
			rightdummy.setVisibility(View.GONE);
			LinearLayout.LayoutParams segViewParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			segViewParams.weight = 2;
			videolayout.setLayoutParams(segViewParams);

			LinearLayout.LayoutParams shrtcut = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			shrtcut.weight = (float) 0.5;
			upperview.setLayoutParams(shrtcut);
			title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Needed because the activity keeps running across rotation here instead of being rebuilt,
		// so layout weights must be reapplied by hand.
		setview();
	}

	private void initialization() {
		mediaPlayerVideo = new MediaPlayer();
		controllerVideo = new VideoControllerView(this);
		application = (ConsumerApplication) getApplication();
		mStore = StorageUtil.getInstance(getApplicationContext());
		upperview = findViewById(R.id.mLlShortCuts);
		lowerview = findViewById(R.id.desc_layout);
		upperdummy = findViewById(R.id.upperdummy);
		lowerdummy = findViewById(R.id.lowerdummy);
		leftdummy = findViewById(R.id.left);
		rightdummy = findViewById(R.id.right);
		progressBar = findViewById(R.id.progress);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.bringToFront();
		container = findViewById(R.id.video_container);
		videolayout = findViewById(R.id.videolayout);
		mErrorPage = findViewById(R.id.mErrorPage);
		errtextview2 = findViewById(R.id.errtextview2);
		videoName = findViewById(R.id.txt_title);
        videoClose = findViewById(R.id.txt_close);
        videoDesc = findViewById(R.id.txt_description);
		button1 = findViewById(R.id.button1);
		button2 = findViewById(R.id.button2);
		title = findViewById(R.id.tile);
		desc_layout = lowerview;
		title_layout = upperview;
		video_layout = videolayout;
		mLCitationText= findViewById(R.id.mLCitationText);

		videoSurface = findViewById(R.id.videoSurface);
		// Playback cannot show until surfaceCreated hands this holder to the player.
		SurfaceHolder videoHolder = videoSurface.getHolder();
		videoHolder.addCallback(this);
		videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        videoClose.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

	}

	private void setValues(){
		// Requires the intent to carry extras; a missing "videoName" leaves the title, VideoID and
		// description unset.
		videosname = getIntent().getExtras().getString("videoName");
		if (videosname != null) {
			VideoResponse videoResponse = new VideoResponse();
			videoResponse.setName(videosname);
			// Matching ignores case and does not stop at the first hit, so the last entry with
			// this name sets VideoID. A null description keeps whatever an earlier match set.
			for(int j=0;j< mVideosFraTempMediaList.size();j++){
				if(mVideosFraTempMediaList.get(j).getName().equalsIgnoreCase(videosname)){
					VideoID = mVideosFraTempMediaList.get(j).getVideoId();
					if(mVideosFraResponseList.get(j).getVasontDescription() != null){
						videodescstr = mVideosFraResponseList.get(j).getVasontDescription();
					}
				}
			}
			videoResponse.setVideoId(VideoID);
			videoName.setText(videosname);
		}
		// An empty or missing description hides the view instead of leaving a blank gap.
		if(videodescstr == null || videodescstr.equalsIgnoreCase("")){
			videoDesc.setVisibility(View.GONE);
		}else{
			videoDesc.setVisibility(View.VISIBLE);
			videoDesc.setText(Html.fromHtml(videodescstr));
		}
	}

	private void wifiSettingsButtonListener() {
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConsumerApplication.openWifiSettings();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicActivity.this.finish();
			}
		});
	}

	private void setVideoViews(){
		try {
			// Offline, every content area is hidden and the error page with the Wi-Fi and close
			// buttons is brought to the front instead.
			if (application.isNetworkAvailable()) {
				callVideoKeyApi();
			} else {
				desc_layout.setVisibility(View.GONE);
				desc_layout.setVisibility(View.GONE);
				title_layout.setVisibility(View.GONE);
				video_layout.setVisibility(View.GONE);
				mErrorPage.bringToFront();
				mErrorPage.setVisibility(View.VISIBLE);
				errtextview2.setText(R.string.not_connected);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void callVideoKeyApi() {
		// Three cases: both keys empty fetches them from the server; both present uses the stored
		// pair; only one present does nothing, leaving the progress bar spinning.
		if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
			RetrofitRestClient retrofitRestClient = new RetrofitRestClient();
			Call<VideokeyResponse> call = retrofitRestClient
					.urlInfoRetrofit(com.mivonia.consumerChinese.config.Configuration.BASE_URL)
					.getvideoKeyResponse("merck-manuals/v1/videokey");
			call.enqueue(new Callback<VideokeyResponse>() {

				@Override
				public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
					// A missing body makes the getters throw, which the catch below turns into a
					// toast and hides the spinner.
					VideokeyResponse videokeyResponse = response.body();
					try {
						String accId = videokeyResponse.getAccountId();
						String policyKey = videokeyResponse.getPolicyKey();
						// Keys are saved before use so later launches skip this request.
						mStore.setString("videoAccId", accId);
						mStore.setString("videoPolicyKey", policyKey);
						getVideoUrl(accId, policyKey);
					}  catch (Exception e) {
						Log.e("Error Occured ", "Error " +e.getMessage());
						Toast.makeText(TopicActivity.this, "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
						progressBar.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(Call<VideokeyResponse> call, Throwable t) {
					Toast.makeText(TopicActivity.this, "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
				}
			});
		}else if(!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")){
			getVideoUrl(mStore.getString("videoAccId"),mStore.getString("videoPolicyKey"));
		}
	}

	private void getVideoUrl(final String accId, final String policyKey) {
		Catalog catalog = new Catalog(new EventEmitterImpl(), accId, policyKey);
		catalog.findVideoByID(VideoID, new VideoListener() {
			@Override
			public void onVideo(Video video) {
				mErrorPage.setVisibility(View.GONE);
				try {
					// An absent MP4 collection throws here and ends in the same toast as any other
					// failure.
					SourceCollection sources = video.getSourceCollections().get(DeliveryType.MP4);
					int sourceSize = sources.getSources().size();
					int[] intArr = {0};

					// Pick the MP4 source with the smallest file size
					List<Integer> mpegList = new ArrayList<>();
					for (int i = 0; i < sourceSize; i++) {
						// Each entry is read from the "size" property; a source without one adds
						// null, which makes the sort throw.
						mpegList.add((Integer) ((Source) sources.getSources().toArray()[i]).getProperties().get("size"));
					}

					// The first source whose size equals the minimum is the smallest one. For
					// example, sizes [5000, 2000, 9000] sort to [2000, 5000, 9000] and select index 1.
					Collections.sort(mpegList);
					// The loop walks the unsorted source order, so intArr[0] is the original index
					// of the smallest size; it stays 0 if none matches.
					for (int i = 0; i < mpegList.size(); i++)
						if (mpegList.get(0).equals(((Source) sources.getSources().toArray()[i]).getProperties().get("size"))) {
							intArr[0] = i;
							break;
						}

					Source mpegSource = (Source) sources.getSources().toArray()[intArr[0]];
					url2 = mpegSource.getUrl();
					videoURI = Uri.parse(url2);
					// Playback starts later, in onPrepared.
					videopl(url2);
				} catch (Exception e) {
					Log.e("Error Occured ", "Error " +e.getMessage());
					Toast.makeText(TopicActivity.this, "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
				}
			}
			@Override
			public void onError(String er) {
				// Shows the offline message but does not stop the steps below.
				if(!application.isNetworkAvailable()){
					mErrorPage.setVisibility(View.VISIBLE);
					errtextview2.setText(R.string.not_connected);
				}
				// An error that mentions missing or invalid keys drops the stored pair and fetches
				// a new one, which calls getVideoUrl again through callVideoKeyApi.
				if(er.contains("missing") || er.contains("invalid")){
					mStore.setString("videoAccId","");
					mStore.setString("videoPolicyKey", "");
					callVideoKeyApi();
				}
				// Any non-empty error text also tells the user the named video is not on the
				// server.
				if(!er.isEmpty()) {
					if (getApplicationContext() != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.videoTxt) + " " + videosname + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * prepareAsync returns at once; setDataSource may be called only once per MediaPlayer, so a
	 * second call on this player throws and is only logged.
	 */
	private void videopl(String url2){
		try {
			mediaPlayerVideo.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayerVideo.setDataSource(TopicActivity.this, Uri.parse(url2));
			mediaPlayerVideo.prepareAsync();
			mediaPlayerVideo.setOnPreparedListener(TopicActivity.this);

		}  catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			Log.w("EXCEPTION", e);
		}
	}

	private void getVideojsondata() {
		try {
			File file1 = new File(ConsumerApplication.filesDirectory,
					com.mivonia.consumerChinese.config.Configuration.VERSION2);
			// Popping the back stack does not return, so the read below still runs and fails when
			// the folder is absent.
			if (!file1.exists()) {
				getFragmentManager().popBackStack();
			}

			File jsonDirectory = new File(file1.getAbsolutePath(), "Json");
			String reponse = HomeActivity.readFile(new File(jsonDirectory.getAbsolutePath(),
					com.mivonia.consumerChinese.config.Configuration.VIDEOS + ".json").getAbsolutePath());
			Gson gson = new Gson();
			Type type = new TypeToken<List<VideoResponse>>() {
			}.getType();
			// The same parsed list is then passed through VideoUtils.checkVideoExist and aliased
			// as the temporary list.
			mVideosFraResponseList = gson.fromJson(reponse, type);
			VideoUtils.checkVideoExist(mVideosFraResponseList);
			mVideosFraTempMediaList = new ArrayList<>();
			mVideosFraTempMediaList = mVideosFraResponseList;
		}catch (IOException e) {
			e.printStackTrace();
			mVideosFraResponseList = new ArrayList<>();
			mVideosFraTempMediaList = mVideosFraResponseList;
		}
	}

	@Override
	protected void onResume() {
		// Also runs right after onCreate, before the player is prepared, which it then leaves alone.
		super.onResume();
		// Resumes only a prepared, stopped player, from the position saved in onPause.
		if(mediaPlayerVideo != null && prepared && !mediaPlayerVideo.isPlaying()){
			seekTo(position);
			mediaPlayerVideo.start();
		}
	}

	@Override
	protected void onPause() {
		if(mediaPlayerVideo != null){
			if(mediaPlayerVideo.isPlaying()) {
				// Position is saved only while playing, so pausing an already paused player keeps
				// the earlier value.
				position = mediaPlayerVideo.getCurrentPosition();
			}
			mediaPlayerVideo.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayerVideo != null) {
			// Release frees the decoder; nulling the field makes every control method below fall
			// back to its default.
			mediaPlayerVideo.release();
			mediaPlayerVideo = null;
		}
		super.onDestroy();
	}

	/**
	 * Used when leaving on purpose, so the player is gone before the activity finishes.
	 */
	private void stopPlaying() {
		if (mediaPlayerVideo != null) {
			mediaPlayerVideo.stop();
			mediaPlayerVideo.release();
			mediaPlayerVideo = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch shows the controls; returning false leaves the event unconsumed.
		controllerVideo.show();
		return false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(mediaPlayerVideo != null){
			// Attaches the display whenever a surface appears, so video shows whether the surface
			// or the player is ready first.
			mediaPlayerVideo.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mediaPlayerVideo != null){
			// Detaching keeps the player from drawing to a surface that no longer exists.
			mediaPlayerVideo.setDisplay(null);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// The controller is bound to this activity only once media is ready, so its controls read
		// real duration and position.
		controllerVideo.setMediaPlayer(this);
		controllerVideo.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
		mediaPlayerVideo.start();
		prepared = true;
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		// Always 0, so the controller shows no buffered range.
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		// Also reports the position while paused, so the controls keep showing it.
		if(mediaPlayerVideo != null){
			return mediaPlayerVideo.getCurrentPosition();
		}else{
			return 0;
		}
	}

	@Override
	public int getDuration() {
		if(mediaPlayerVideo != null){
			return mediaPlayerVideo.getDuration();
		}else{
			return 0;
		}
	}

	@Override
	public boolean isPlaying() {
		if(mediaPlayerVideo != null){
			return mediaPlayerVideo.isPlaying();
		}else{
			return false;
		}
	}

	@Override
	public void pause() {
		if(mediaPlayerVideo != null){
			mediaPlayerVideo.pause();
		}
	}

	@Override
	public void seekTo(int i) {
		if(mediaPlayerVideo != null){
			mediaPlayerVideo.seekTo(i);
		}
	}

	@Override
	public void start() {
		if(mediaPlayerVideo != null){
			mediaPlayerVideo.start();
		}
	}

	@Override
	public boolean isFullScreen() {
		return fullview;
	}

	/**
	 * Enters full view only when both the title and description areas are visible; any other state
	 * restores the normal layout with a white background.
	 */
	@Override
	public void toggleFullScreen() {
		Log.d("FullscreenVideoActivity", "toggleFullScreen");
		if (lowerview.getVisibility() == View.VISIBLE && upperview.getVisibility() == View.VISIBLE) {
			lowerview.setVisibility(View.GONE);
			upperview.setVisibility(View.GONE);
			upperdummy.setVisibility(View.VISIBLE);
			lowerdummy.setVisibility(View.VISIBLE);
			container.setBackgroundColor(0xff000000);
			fullview = true;

		} else {
			lowerview.setVisibility(View.VISIBLE);
			upperview.setVisibility(View.VISIBLE);
			upperdummy.setVisibility(View.GONE);
			lowerdummy.setVisibility(View.GONE);
			container.setBackgroundColor(0xffffffff);
			fullview = false;
		}
	}

	@Override
	public void onBackPressed() {
		// In full view the first back press only restores the layout; a second one stops the
		// player and leaves.
		if (fullview) {
			lowerview.setVisibility(View.VISIBLE);
			upperview.setVisibility(View.VISIBLE);
			upperdummy.setVisibility(View.GONE);
			lowerdummy.setVisibility(View.GONE);
			container.setBackgroundColor(0xffffffff);
			fullview = false;
		} else {
			stopPlaying();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference; button1 and button2 reach this method only while
		// initialization's listeners are still attached.
		if(videoClose == v){
			stopPlaying(); 
			finish();
		}else if(button1 == v){
			ConsumerApplication.openWifiSettings();
		}else if(button2 == v){
			finish();
		}
	}
}
