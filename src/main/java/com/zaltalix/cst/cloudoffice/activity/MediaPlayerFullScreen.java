/*
 * Plays a video from a URL full screen in landscape, drawing a MediaPlayer onto a SurfaceView with
 * a PopupWindow control bar that holds the seek bar, time labels and buttons. The surface drives
 * the player: surfaceCreated builds a player and prepares it asynchronously, and surfaceDestroyed
 * releases it. onPrepared fills in the duration, starts playback, seeks to the start position
 * given in the intent and starts a 100 ms progress loop on myHandler. The same handler carries the
 * delayed messages that hide the controller; taps, the play button and seek-bar drags cancel or
 * re-arm them. Leaving by back or by the full-screen button posts the current position as an
 * Integer on the default EventBus and then releases the player.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.utils.LogUtil;
import com.zaltalix.cst.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class MediaPlayerFullScreen extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnErrorListener,
		SurfaceHolder.Callback {
	private static final String TAG = "MediaPlayerDemo";
	/**
	 * This flag and the next must both be true before startVideoPlayback runs; doCleanUp resets
	 * both for each new player.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	/**
	 * Each PROGRESS_CHANGED message posts the next one 100 ms later, so the loop runs until
	 * onDestroy removes it.
	 */
	private final static int PROGRESS_CHANGED = 0;
	/** 当隐藏或显示控制栏后，控制栏的消息捕获 */
	private final static int HIDE_CONTROLER = 1;
	/** 定义等待时间 */
	private final static int TIME = 6868;
	/** 屏幕宽度 */
	private static int screenWidth = 0;
	/** 屏幕高度 */
	private static int screenHeight = 0;
	/** 控制栏高度 */
	private static int controlHeight = 0;
	/** 缓存进度 */
	private int mCurrentBufferPercentage;
	/** 控制栏 */
	private View controlView = null;
	/** 控制栏 容器 */
	private PopupWindow controlerPop = null;
	/** 视频总时长 */
	private int mDuration;
	/** 视频已播放时长 */
	private int mPlayedTime;
	/** 进度条 */
	private SeekBar seekBar = null;
	private int mProgress;
	/*** 快进和后退的时间 */
	private int mScale = 30000;

	private TextView durationTextView = null;
	private RelativeLayout mProgressLayout;
	private TextView playedTextView = null;
	private boolean mIsPrepared;

	/** 设置全屏切换，返回MediaPlayDeom的按钮 */
	private ImageButton fullScreen = null;
	/** 后退按钮 */
	private ImageButton backward = null;
	/** 视频播放按钮 */
	private ImageButton start = null;
	/** 向前快进按钮 */
	private ImageButton forward = null;
	/** 静音切换按钮 */
	private ImageButton sound = null;
	private GestureDetector mGestureDetector = null;
	/** 音量 */
	private AudioManager mAudioManager = null;
	private View extralView = null;
	/** 最大声音 */
	private int maxVolume = 0;
	/** 当前声音 */
	private int currentVolume = 0;
	/** 控制栏是否显示 */
	private boolean isControllerShow = true;
	/** 是否暂停 */
	private boolean isPaused = false;
	/** 是否全屏显示 */
	private boolean isFullScreen = false;
	/** 是否静音 */
	private boolean isSilent = false;
	/** 声音进度条是否显示 */
	private boolean isSoundShow = false;
	/**
	 * When true, the seek bar shows buffering as secondary progress, and user drags no longer
	 * seek.
	 */
	private boolean isOnline = false;
	private int mSeekWhenPrepared; // recording the seek position while
									// preparing
	private boolean mStartWhenPrepared;
	/**
	 * These fields are zeroed by doCleanUp and set from onVideoSizeChanged. They become the
	 * surface's fixed size in startVideoPlayback.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private String path;
	private SurfaceView mVideoView;
	private SurfaceHolder holder;
	private MediaPlayer mMediaPlayer;
	private Bundle extras;
	private boolean isChangedVideo = false;

	/**
	 * Pass the resume position in milliseconds; onCreate reads it back as mPlayedTime and
	 * onPrepared seeks to it.
	 */
	public static void show(Activity activity, int position, String url) {
		Intent intent = new Intent(activity, MediaPlayerFullScreen.class);
		intent.putExtra("position", position);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/** 进度条消息监听子类 */
	Handler myHandler = new Handler() {
		// Both message kinds end up here, on the thread that built the activity, so the handler
		// can touch the control bar views directly.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED: {
				// The position is in milliseconds and is 0 before preparation or after release,
				// which fits the seek bar because its max is the duration in milliseconds.
				int position = getCurrentPosition();
				seekBar.setProgress(position);
				if (isOnline) {
					int bufferPercent = getBufferPercentage();
					// Buffer percent is scaled to the seek bar's range.
					seekBar.setSecondaryProgress(seekBar.getMax()
							* bufferPercent / 100);
				} else
					seekBar.setSecondaryProgress(0);
				// Milliseconds to hh:mm:ss.
				position = position / 1000;
				// For example, 3,725,000 ms gives 3725 s, then minute 62, hour 1, second 5 and
				// minute 2, so the label reads 01:02:05.
				int minute = position / 60;
				int hour = minute / 60;
				int second = position % 60;
				minute %= 60;
				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
			}
				break;
			// This message is posted by hideControllerDelay and onStopTrackingTouch, and removed
			// by cancelDelayHide and onStartTrackingTouch.
			case HIDE_CONTROLER: {
				hideController();
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.mediaplayer_demo);
		mVideoView = (SurfaceView) findViewById(R.id.surface);
		mProgressLayout = (RelativeLayout) this
				.findViewById(R.id.media_play_demo_progress);
		mProgressLayout.setVisibility(View.VISIBLE);
		// The popup is shown 500 ms later, once the surface view is attached and visible, because
		// a PopupWindow can't be shown before its anchor has a window.
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (controlerPop != null && mVideoView.isShown()) {
					controlerPop.showAtLocation(mVideoView, Gravity.BOTTOM, 0,
							0);
					controlerPop.update(screenWidth, controlHeight);
				}
			}
		}, 500);
		controlView = getLayoutInflater().inflate(R.layout.controler, null);
		// The popup is built without a size; it gets screenWidth by controlHeight when the delayed
		// runnable shows it.
		controlerPop = new PopupWindow(controlView);

		fullScreen = (ImageButton) controlView.findViewById(R.id.fullscreen);

		backward = (ImageButton) controlView.findViewById(R.id.backward);

		start = (ImageButton) controlView.findViewById(R.id.start);

		forward = (ImageButton) controlView.findViewById(R.id.forward);

		sound = (ImageButton) controlView.findViewById(R.id.sound);

		durationTextView = (TextView) controlView.findViewById(R.id.duration);
		playedTextView = (TextView) controlView.findViewById(R.id.has_played);

		fullScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出全屏，把当前播放位置传回
				EventBus.getDefault().post(new Integer(getCurrentPosition()));
				stopPlayback();
				finish();
			}
		});

		backward.setOnClickListener(new View.OnClickListener() {

			// The seek is clamped at 0, so a jump back from 20,000 ms lands on 0 rather than a
			// negative time.
			@Override
			public void onClick(View v) {
				// 设置为相对于当前播放位置后退30s
				seekTo(Math.max(0, getCurrentPosition() - mScale));
			}
		});
		forward.setOnClickListener(new View.OnClickListener() {

			// The seek is clamped to mDuration, which getDuration caches in onPrepared; with a
			// duration of 100,000 ms, a jump forward from 90,000 lands on 100,000.
			@Override
			public void onClick(View v) {
				// 设置为相对于当前播放位置推进30s
				seekTo(Math.min(mDuration, getCurrentPosition() + mScale));
			}
		});
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any pending hide is cancelled first. Resuming arms a new hide, but pausing
				// leaves the bar on screen.
				cancelDelayHide();
				if (isPaused) {
					start();
					start.setImageResource(R.drawable.player_pause);
					hideControllerDelay();
				} else {
					pause();
					start.setImageResource(R.drawable.player_paly);
				}
				// isPaused starts false, so the first tap pauses.
				isPaused = !isPaused;
			}
		});

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// maxVolume is the divisor in findAlphaFromSound, and the volume field that follows it is
		// the starting value there.
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		seekBar = (SeekBar) controlView.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				/***
				 * 判断是否有键盘拖动，否则设置进度条会触发onProgressChanged事件
				 */
				if (fromUser) {
					// The progress loop's own setProgress calls arrive with fromUser false, so
					// only real drags seek, and only for a source that isn't online.
					if (!isOnline)
						seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				myHandler.removeMessages(HIDE_CONTROLER);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			}
		});

		// This must run before the popup is shown, because the delayed runnable and showController
		// both size the bar from these static values.
		getScreenSize();
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Double taps are consumed with no action, so they don't reach the
						// single-tap toggle.
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						super.onLongPress(e);
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// A single tap toggles the bar. Showing it also arms a delayed hide, and
						// hiding it drops any pending hide first.
						if (isControllerShow == false) {
							showController();
							hideControllerDelay();
						} else {
							cancelDelayHide();
							hideController();
						}
						return true;
					}

				});
		holder = mVideoView.getHolder();
		holder.addCallback(this);
		// SURFACE_TYPE_PUSH_BUFFERS was needed for video on older Android versions; newer versions
		// ignore it.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// path must be set here, before the surface exists, because surfaceCreated calls
		// playVideo, which reads it.
		if (getIntent() != null) {
			path = getIntent().getStringExtra("url");
			mPlayedTime = getIntent().getIntExtra("position", 0);
		}
	}

	/** 获取屏幕尺寸 */
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		// These deprecated Display getters return the display size in pixels.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		// The control bar takes a quarter of the screen height.
		controlHeight = screenHeight / 4;
	}

	/***
	 * 触摸事件触发
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events go to the gesture detector first, and only those it doesn't consume reach the
		// default Activity handling.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result) {
			event.getAction();
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/** 更新声音，并调整静音按钮图标的透明度 */
	private void updateVolume(int index) {
		if (mAudioManager != null) {
			// When silent, the stream is set to 0, but currentVolume still records the requested
			// index, so the icon alpha tracks it.
			if (isSilent) {
				mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, 0, 0);
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						index, 0);
			}
			currentVolume = index;

			// For example, with maxVolume 15 and currentVolume 5, the alpha is 85 + 595 / 15 = 85
			// + 39 = 124, using integer division.
			sound.setAlpha(findAlphaFromSound());
		}
	}

	/** 设置静音按钮图标的透明度 */
	private int findAlphaFromSound() {
		// Alpha runs linearly from 85 at volume 0 to 204 at maxVolume.
		return mAudioManager != null ? (85 + 119 * currentVolume / maxVolume)
				: 0xcc;
	}

	/** 获取缓存进度 */
	public int getBufferPercentage() {
		// The value comes from onBufferingUpdate as 0 to 100, and playVideo resets it to 0 for
		// each new player.
		if (mMediaPlayer != null) {
			return mCurrentBufferPercentage;
		}
		return 0;
	}

	/** 获取当前播放的时长 */
	public int getCurrentPosition() {
		if (mMediaPlayer != null && mIsPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/***
	 * 隐藏控制栏
	 */
	private void hideController() {
		// Shrinking the popup to 0 by 0 hides it without dismissing it, so showController can
		// restore it with update alone.
		if (controlerPop.isShowing()) {
			controlerPop.update(0, 0, 0, 0);
			isControllerShow = false;
		}

	}

	/***
	 * 在特定时间后隐藏控制栏
	 */
	private void hideControllerDelay() {
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	/***
	 * 显示控制栏
	 */
	private void showController() {
		controlerPop.update(0, 0, screenWidth, controlHeight);
		isControllerShow = true;

	}

	/**
	 * 取消跳到 隐藏控制栏的Handler消息
	 */
	private void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	/**
	 * 播放 视频
	 */
	private void playVideo() {
		// The flags are reset first, so size or prepared state from an earlier player can't count
		// for this one.
		doCleanUp();
		try {
			LogUtil.d("------playVideo==" + this);
			/** 创建mediaplayer，设置播放内容 */
			mCurrentBufferPercentage = 0;
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setDisplay(holder);
			/** 监听缓冲进度变化 */
			mMediaPlayer.setOnBufferingUpdateListener(this);
			/** 监听播放完成 */
			mMediaPlayer.setOnCompletionListener(this);
			/** 监听准备完成 */
			mMediaPlayer.setOnPreparedListener(this);
			/** 监听视频大小变化 */
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Prepared off the main thread; onPrepared starts playback. Until then mIsPrepared is
			// false, so start, pause and seekTo only record their requests.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Any exception from setting up the source takes the same path as a playback error.
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** A source that can't be set or read: the loading view goes, the user is told, the player is released. */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer won't also call onCompletion.
		LogUtil.d("onError called::" + this + ",what==" + what);
		mProgressLayout.setVisibility(View.GONE);
		ToastUtils.showToast("视频加载失败");
		mp.release();
		// The field is cleared only when it holds this same player, so an error from an older
		// player can't drop a newer one.
		if (mp == mMediaPlayer) {
			mMediaPlayer = null;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogUtil.d("onBufferingUpdate percent:" + percent);
		mCurrentBufferPercentage = percent;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.d("onCompletion called::" + this);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		LogUtil.d("onVideoSizeChanged called::" + this);
		// A zero size means the size isn't known yet; the callback is ignored and the flag stays
		// false.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
					+ ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogUtil.d("onPrepared called::" + this + ",played time==" + mPlayedTime);
		mIsVideoReadyToBePlayed = true;
		// mIsPrepared must be true before getDuration, start and seekTo below, or they would
		// return -1 or only record their requests.
		mIsPrepared = true;
		isFullScreen = false;
		if (isControllerShow) {
			showController();
		}
		int duration = getDuration();
		Log.d("onCompletion", duration + "");
		seekBar.setMax(duration);
		duration = duration / 1000;
		// For example, a duration of 754,000 ms gives 754 s, minute 12, hour 0 and second 34, so
		// the label reads 00:12:34.
		int minute = duration / 60;
		int hour = minute / 60;
		int second = duration % 60;
		minute %= 60;
		durationTextView.setText(String.format("%02d:%02d:%02d", hour, minute,
				second));
		start();
		// mPlayedTime comes from the intent, or from onPause when the surface is created again.
		seekTo(mPlayedTime);
		start.setImageResource(R.drawable.player_pause);
		hideControllerDelay();
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		mProgressLayout.setVisibility(View.GONE);
		// Both flags hold here only if the size callback came before preparation finished.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	/**
	 * A positive duration is cached after the first query. Otherwise the player is asked again,
	 * and -1 comes back while there is no prepared player.
	 */
	public int getDuration() {

		if (mMediaPlayer != null && mIsPrepared) {
			if (mDuration > 0) {
				return mDuration;
			}
			mDuration = mMediaPlayer.getDuration();
			return mDuration;
		}
		mDuration = -1;
		return mDuration;
	}

	public void start() {

		// mStartWhenPrepared is cleared by a real start, set by a start requested too early, and
		// cleared again by pause.
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.start();
			mStartWhenPrepared = false;
		} else {
			mStartWhenPrepared = true;
		}
	}

	public void pause() {

		if (mMediaPlayer != null && mIsPrepared) {
			// Playback is paused only while it is playing.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		}
		mStartWhenPrepared = false;
	}

	public void seekTo(int msec) {
		// While the player is unprepared, only the latest requested position is kept.
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {

		return mMediaPlayer != null && mIsPrepared ? mMediaPlayer.isPlaying()
				: false;
	}

	/**
	 * Stops, releases and nulls the player, so a second call does nothing. It is reached from
	 * back, from the full-screen button, from surfaceDestroyed and from onDestroy.
	 */
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			LogUtil.d("stopPlayback::" + this);
			// stop() is refused while the player is still preparing.
			if (mIsPrepared) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		LogUtil.d("surfaceChanged called" + this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		LogUtil.d("surfaceDestroyed called" + this);
		// The player draws on this surface, so it goes with it; surfaceCreated builds a new one.
		stopPlayback();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.d("surfaceCreated called" + this);
		// The loading view stays up until onPrepared or onError hides it.
		mProgressLayout.setVisibility(View.VISIBLE);
		playVideo();

	}

	@Override
	protected void onPause() {
		// The position is saved so a player rebuilt on a new surface resumes from here.
		mPlayedTime = getCurrentPosition();
		LogUtil.d("onPause" + this + ",mPlayedTime==" + mPlayedTime);
		pause();
		start.setImageResource(R.drawable.player_paly);
		super.onPause();
	}

	@Override
	protected void onResume() {

		LogUtil.d("onResume==" + this + ",mPlayedTime==" + mPlayedTime);
		// isChangedVideo skips the start call once and is then cleared.
		if (!isChangedVideo)
			start();
		else
			isChangedVideo = false;
		if (isPlaying()) {
			start.setImageResource(R.drawable.player_pause);
			hideControllerDelay();
		}
		Log.d("REQUEST", "NEW AD !");
		// Landscape is requested only when it isn't already set, so resuming doesn't repeat the
		// same orientation request.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed and both message kinds are removed, so neither the handler nor
		// the popup touches this finished activity.
		super.onDestroy();
		LogUtil.d("onDestroy::" + this + ",mPlayedTime==" + mPlayedTime);
		if (controlerPop.isShowing()) {
			controlerPop.dismiss();
		}
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		stopPlayback();
	}

	/**
	 * This resets only the flags and video size; releasing the player is left to stopPlayback.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
		mIsPrepared = false;
	}

	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback::" + this);
		// The surface buffer is sized to the video's reported width and height.
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		mMediaPlayer.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns false for every key, back included, so the key is reported as
		// unhandled even after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int position = getCurrentPosition();
			EventBus.getDefault().post(new Integer(position));
			stopPlayback();
			finish();
		}
		return false;
	}
}
