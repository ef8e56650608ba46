/*
 * Checks the app's downloadvideos folder for saved videos and fetches video account keys. Both
 * check methods strip every character that is neither a word character nor whitespace from a video
 * name, add .mp4, and look the result up in the .mp4 names that getFileNames lists.
 * checkVideoExist marks matching responses as not online. getVideoAccId starts an asynchronous
 * request that saves the account id and policy key through StorageUtil and records success in a
 * shared static flag.
 */
package com.mivonia.consumerChinese.utils;

import android.content.Context;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.model.VideokeyResponse;
import com.mivonia.consumerChinese.services.RetrofitRestClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoUtils {
	private static StorageUtil mStore;
	/**
	 * Written by the request callbacks in getVideoAccId; it starts as true, so the first call
	 * reports success before any response has arrived.
	 */
	private static boolean flag = true;

	public static List<VideoResponse> checkVideoExist(List<VideoResponse> resp) {
		File file = new File(ConsumerApplication.getFilesDirectory(),
				"downloadvideos");
		if (!file.exists()) {
			file.mkdirs();
		}
		List<String> filesList = getFileNames(file.getAbsolutePath());
		if (resp != null) {
			for (int i = 0; i < resp.size(); i++) {
				// For example, a name of "Heart: Part 1" becomes "Heart Part 1", so the file must
				// be named "Heart Part 1.mp4".
				String videoUrl = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS)
						.matcher(resp.get(i).getName()).replaceAll("");
				// filesList is null when the folder is empty, and then nothing is marked as not
				// online.
				if (filesList != null && filesList.contains(videoUrl + ".mp4")) {
					resp.get(i).setIsOnline(false);
				}
			}
		}
		return resp;
	}

	public static String checkVideoFileExist(String videoName) {
		boolean flag = false;
		String vName = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(videoName).replaceAll("");
		File file = new File(ConsumerApplication.getFilesDirectory(),
				"downloadvideos");
		if (!file.exists()) {
			file.mkdirs();
		}
		List<String> filesList = getFileNames(file.getAbsolutePath() + "/");
		// The result is the text "true" or "false", not a boolean.
		if (filesList != null && filesList.contains(vName + ".mp4")) {
			flag = true;
			return String.valueOf(flag);
		}
		return String.valueOf(flag);
	}

	private static ArrayList<String> getFileNames(String path) {
		ArrayList<String> fileNames = null;
		File curFile = new File(path);
		if (!curFile.exists()) {
			curFile.mkdirs();
		}
		File[] fileList = curFile.listFiles();
		fileNames = new ArrayList<String>();
		if (fileList != null) {
			// An empty folder gives null rather than an empty list, so every caller must check for
			// null.
			if (fileList.length == 0) {

				return null;
			}

			for (File f : fileList) {
				if (f.getName().endsWith(".mp4")) {
					fileNames.add(f.getName());
				}
			}
		}
		return fileNames;
	}

	public static boolean getVideoAccId(Context context) {

		mStore = StorageUtil.getInstance(context);

		RetrofitRestClient restClient = new RetrofitRestClient();
		Call<VideokeyResponse> call = restClient.urlInfoRetrofit(Configuration.BASE_URL)
				.getvideoKeyResponse("merck-manuals/v1/videokey");
		call.enqueue(new Callback<VideokeyResponse>() {
			@Override
			public void onResponse(Call<VideokeyResponse> call,
					Response<VideokeyResponse> response) {
				VideokeyResponse videoKeyResponse = response.body();
				// A null body, which Retrofit also gives for error statuses, counts as failure and
				// leaves the stored keys unchanged.
				if (videoKeyResponse == null) {
					flag = false;
					return;
				}
				flag = true;
				String accountId = videoKeyResponse.getAccountId();
				String policyKey = videoKeyResponse.getPolicyKey();
				mStore.setString("videoAccId", accountId);
				mStore.setString("videoPolicyKey", policyKey);
			}

			@Override
			public void onFailure(Call<VideokeyResponse> callA, Throwable t) {
				flag = false;
			}
		});
		// The request runs asynchronously, so this is the result of an earlier request
		return flag;
	}
}
