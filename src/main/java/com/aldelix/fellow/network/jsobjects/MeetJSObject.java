/*
 * Adds shake detection and recording controls on top of BaseJSObject. The constructor listens to
 * the accelerometer when one exists, and each reading feeds a smoothed acceleration value. A large
 * enough change, at most once per 1500 ms, runs the listener set by registerOnShakeListener, which
 * plays a sound and calls the page. The unregister and reregister methods stop and restart the
 * sensor; unregistering also releases the player. The record and popup methods run on the UI
 * thread and delegate to the hosting activity.
 */
package com.aldelix.fellow.network.jsobjects;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.WebActivity;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetJSObject extends BaseJSObject {

	/**
	 * Smoothed change in acceleration magnitude, compared against 13 in onSensorChanged.
	 */
	private float mAccel = 0.00f;
	/**
	 * Both start at standard gravity, so the first reading of a device at rest gives a delta near
	 * zero instead of about 9.8.
	 */
	private float mAccelCurrent = SensorManager.GRAVITY_EARTH;
	private float mAccelLast = SensorManager.GRAVITY_EARTH;
	private ShakeListener mShakeListener;
	private SensorEventListener sensorEventListener;
	private SensorManager sensorManager;
	private Sensor sensor;
	private MediaPlayer mp;
	private long lastUpdateTime;
	/**
	 * Minimum milliseconds between two reported shakes.
	 */
	private static final int UPTATE_INTERVAL_TIME = 1500;
	/**
	 * False while the shake sound plays, so repeated shakes don't restart it.
	 */
	private boolean isPlayerIdle = true;

	private interface ShakeListener {
		void onShake();
	}

	public MeetJSObject(Activity context, WebView webView) {
		super(context, webView);

		// With no sensor service or no accelerometer, sensorEventListener stays null and every
		// sensor registration call is skipped.
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null)
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorEventListener = new SensorEventListener() {

				@Override
				public void onSensorChanged(SensorEvent event) {
					float[] values = event.values;
					// Ignore the gravity, the following equation is used to
					// strip the gravity and get the movement data
					float x = values[0];
					float y = values[1];
					float z = values[2];
					mAccelLast = mAccelCurrent;
					mAccelCurrent = (float) Math
							.sqrt(x * x + y * y + z * z);
					// At rest the magnitude stays near 9.81, delta is near 0, and mAccel shrinks
					// by 10% per reading. A jolt to 25 gives a delta of 15.2, so mAccel passes 13
					// and a shake is reported if 1500 ms have passed.
					float delta = mAccelCurrent - mAccelLast;
					// This filter is used to get a smoother data to smooth out
					// the data be filtering them
					mAccel = mAccel * 0.9f + delta;
					int medumValue = 13;// 判断一下震动的参数，应该是取中间值大到13m/s2，设成13比较好
					if (mAccel > medumValue) {
						long currentUpdateTime = System.currentTimeMillis();
						if (currentUpdateTime - lastUpdateTime > UPTATE_INTERVAL_TIME) {
							lastUpdateTime = currentUpdateTime;
							// Until the page calls registerOnShakeListener, readings only update
							// the filter.
							if (mShakeListener != null) {
								mShakeListener.onShake();
							}
						}
					}
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}

			};
			sensorManager.registerListener(sensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Ignores a null or empty name. A new call replaces the previous listener, so only the latest
	 * callback is called.
	 */
	@JavascriptInterface
	public void registerOnShakeListener(final String callback) {
		if (callback == null || callback.length() == 0) {
			return;
		}
		mShakeListener = new ShakeListener() {

			@Override
			public void onShake() {
				// The player is built on the first shake and again after each release in
				// unRegisterOnShakeListener.
				if (mp == null) {
					mp = MediaPlayer.create(mContext, R.raw.shake);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlayerIdle = true;
						}
					});
				}
				if (isPlayerIdle) {
					System.out.println("IsPlayerIdle " + isPlayerIdle);
					isPlayerIdle = false;
					mp.start();

				}
				// The page is called on every detected shake, even while the sound is still
				// playing.
				loadUrlOnUIThread(callback + "()");
			}
		};
	}

	/**
	 * Reuses the constructor's listener, so the filter values and the last shake time carry over.
	 */
	public void reRegisterOnShakeListener() {
		if (sensorEventListener != null) {
			sensorManager.registerListener(sensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Resetting isPlayerIdle lets the freshly built player start on the next shake.
	 */
	public void unRegisterOnShakeListener() {
		if (sensorEventListener != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		if (mp != null) {
			mp.release();
			mp = null;
			isPlayerIdle = true;
		}
	}

	/**
	 * This and the other two record methods do nothing when the activity lacks IRecordCallback.
	 */
	@JavascriptInterface
	public void startRecord(final String callback) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mRecordCallback != null) {
					mRecordCallback.onRecordStart(callback);
				}
			}
		});
	}

	@JavascriptInterface
	public void cancelRecord() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mRecordCallback != null) {
					mRecordCallback.onRecordCancel();
				}
			}
		});
	}

	@JavascriptInterface
	public void finishRecord() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mRecordCallback != null) {
					mRecordCallback.onRecordFinish();
				}
			}
		});
	}

	/**
	 * Requires a WebActivity host and both action keys. A missing key is logged and no popup
	 * appears. The whole JSON string goes to showTapeChatView.
	 */
	@JavascriptInterface
	public void showPopupTextView(final String data) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(data);
					final String leftCallback = jsonObject
							.getString("leftButtonAction");
					final String rightCallback = jsonObject
							.getString("rightButtonAction");
					((WebActivity) mContext).showTapeChatView(data,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int which = (Integer) v.getTag();
									switch (which) {
									case DialogInterface.BUTTON_NEGATIVE: {
										loadUrlOnUIThread(leftCallback + "()");
										break;
									}
									case DialogInterface.BUTTON_POSITIVE: {
										// For example, the typed text say "hi" is passed as "say
										// \"hi\"".
										String text = ((WebActivity) mContext)
												.getTapeText();
										// Escape the user text as a JS string literal
										loadUrlOnUIThread(rightCallback + "("
												+ JSONObject.quote(text) + ")");
										break;
									}
									}
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Delegates to the WebActivity's back-press handling on the UI thread.
	 */
	@JavascriptInterface
	public void hidePopupTextView() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((WebActivity) mContext).onBackPressed();
			}
		});
	}
	
	/**
	 * If a voice is already recorded, the page function is called at once with 1. Otherwise the
	 * record layout receives the callback name. Nothing happens when IShowRecordLayoutCallback is
	 * missing.
	 */
	@JavascriptInterface
	public void showRecordVoiceView(final String callback) {
		if (FellowPrefHelper.getHasRecordVoice()) {
			loadUrlOnUIThread(callback + "(1)");
		} else {
			if (mShowRecordCalback != null) {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mShowRecordCalback.showRecordLayout(callback);
					}
				});
			}	
		}		
	}

}
