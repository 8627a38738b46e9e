/*
 * Lets Lua record one MP3 clip and play audio back, reporting each outcome through JniCallback as
 * a status string plus detail text. A single static status gates the work: start runs only from
 * idle, stop returns to idle, and play moves to playing. reset tears down the recorder, player and
 * timer and returns to idle after any failure or when playback ends. The recorder object survives
 * stop, so later starts reuse it, while reset discards it.
 */
package org.cocos2dx.lua.sdk;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;

public class AudioRecorderSDKHelper {

	private static final String AUDIO_RECORD_START_ERROR = "AUDIO_RECORD_START_ERROR";
	private static final String AUDIO_RECORD_STOP = "AUDIO_RECORD_STOP";
	private static final String AUDIO_RECORD_PLAY_ERROR = "AUDIO_RECORD_PLAY_ERROR";
	private static final String AUDIO_RECORD_PLAY_FINISH = "AUDIO_RECORD_PLAY_FINISH";
	private static final String AUDIO_RECORD_VOLUME_CHANGE = "AUDIO_RECORD_VOLUME_CHANGE";

	/**
	 * Status values; start accepts only STATUS_IDLE, so a start during recording or playback
	 * reports START_ERROR with text STATUS.
	 */
	private static final int STATUS_IDLE = -1;
	private static final int STATUS_RECORDING = 1;
	private static final int STATUS_PLAYING = 2;

	private static MediaPlayer mPlayer;
	private static Timer mTimer;
	private static int mPrevVolumeIdx = -1;
	private static int mStatus = STATUS_IDLE;
	private static MP3Recorder mRecorder;
	private static String mStoragePath;

	public static void start(String filePath) {

		if (STATUS_IDLE != mStatus) {
			callbackToLua(AUDIO_RECORD_START_ERROR, "STATUS");
			return;
		}
		Log.i("Record", "start");
		mStatus = STATUS_RECORDING;
		// filePath is read only when no recorder exists; after a stop the old recorder and its
		// file are reused until reset discards it.
		if (mRecorder == null) {
			File file = new File(filePath, "recond_temp.mp3");
			mRecorder = new MP3Recorder(file);
			Log.i("Record", filePath);
			Log.i("Record", file.getAbsolutePath());
		}

		try {
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// reset nulls the recorder, so the next start builds a fresh one instead of reusing
			// the one that failed.
			reset();
			callbackToLua(AUDIO_RECORD_START_ERROR, "EXCEPTION");
		}
	}

	/**
	 * Stops the recorder and returns the helper to idle; the recorder is kept for the next start.
	 */
	public static void stop() {
		mRecorder.stop();
		mStatus = STATUS_IDLE;
		callbackToLua(AUDIO_RECORD_STOP, "");
	}

	public static void play(String path) {

		AppActivity activity = AppActivity.getInstance();
		if (activity == null) {
			callbackToLua(AUDIO_RECORD_PLAY_ERROR, "STATUS");
			return;
		}

		// A play during playback ends the earlier player first.
		if (mStatus == STATUS_PLAYING) {
			reset();
		}
		// MediaPlayer.create returns null when the source can't be prepared; the dereference below
		// then lands in the catch, which resets and reports EXCEPTION.
		mStatus = STATUS_PLAYING;
		try {
			mPlayer = MediaPlayer.create(activity, Uri.parse(path));
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// Natural completion goes through stopPlay, so Lua gets PLAY_FINISH whether
					// playback ends by itself or is stopped.
					stopPlay();
				}
			});
			mPlayer.start();

		} catch (Exception e) {
			e.printStackTrace();
			reset();
			callbackToLua(AUDIO_RECORD_PLAY_ERROR, "EXCEPTION");
		}
	}

	public static void stopPlay() {
		reset();
		callbackToLua(AUDIO_RECORD_PLAY_FINISH, "");
	}

	/**
	 * Each resource is released in its own try, so a failure stopping the recorder still releases
	 * the player, and the finally blocks null the fields either way.
	 */
	private static void reset() {
		mStatus = STATUS_IDLE;
		mPrevVolumeIdx = -1;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mRecorder = null;
			}
		}

		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.reset();
				mPlayer.release();
				mPlayer.setOnCompletionListener(null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mPlayer = null;
			}
		}
	}

	/**
	 * Cached after the first call; it uses the same recond_temp.mp3 file name that start writes,
	 * under the Cocos2d-x writable path.
	 */
	public static String getRecordFilePath() {
		if (mStoragePath == null) {
			mStoragePath = Cocos2dxHelper.getCocos2dxWritablePath() + "/recond_temp.mp3";
		}
		return mStoragePath;
	}

	//回调给lua
	public static void callbackToLua(String status, String text) {
		JniCallback.callbackToLua(status, text);
	}
}
