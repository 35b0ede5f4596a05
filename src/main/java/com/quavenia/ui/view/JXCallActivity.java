/*
 * Runs one video call screen on top of JXVisitorCallManager. onCreate reads the launch Intent and
 * does one of three things: it shows an accept/reject dialog for an incoming invite, accepts at
 * once, or places an outgoing call for a session id, and it always hands the local and remote
 * SurfaceViewRenderer views to the manager. The manager reports back through callListener, whose
 * state codes either start the elapsed-time Handler or finish the screen, while the shown duration
 * is copied into the activity result. The zoom button moves the task to back and binds
 * JXVideoCallService, and onRestart unbinds it and re-attaches the remote view. A voice-call
 * volume SeekBar is kept in step with the hardware volume keys.
 */
package com.quavenia.ui.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavenia.im.kurento.JXCallException;
import com.quavenia.im.kurento.JXVisitorCallManager;
import com.quavenia.im.kurento.listener.JXCallListener;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.R;
import com.quavenia.ui.service.JXVideoCallService;
import com.quavenia.ui.utils.JXCommonUtils;
import com.quavenia.ui.utils.floatwindow.SettingsCompat;
import com.quavenia.ui.widget.indicator.JXAVLoadingIndicatorView;

import org.webrtc.SurfaceViewRenderer;

public class JXCallActivity extends JXBaseActivity implements View.OnClickListener {
	private SurfaceViewRenderer localView, remoteView;
	private ImageView zoomBtn, switchBtn, muteBtn;
	private Button hangupBtn;
	/**
	 * Launch extras, checked in order in onCreate: a non-empty incoming agent name wins, then the
	 * acceptCall flag, and only otherwise the session id is used for an outgoing call.
	 */
	public static final String EXTRA_SESSIONID = "sessionId";
	public static final String EXTRA_INCOMMING_AGENT = "inCommingCallName";
	public static final String EXTRA_ACCEPTCALL = "acceptCall";

	/**
	 * True while the microphone is muted; onClick flips it after every tap on the mute button.
	 */
	private boolean muteOn = false; // mute closed on default

	/**
	 * Set as soon as openFloatWindow calls bindService, not when the connection arrives. onRestart
	 * and onDestroy unbind only when it is set, and onActivityResult skips binding again while it
	 * is set.
	 */
	private boolean serviceBinded = false;
	public static final int FLOAT_WINDOW_REQUEST_CODE = 10;
	/**
	 * Message codes for timeHandler: TIME_INCREASE advances the clock one tick, and TIME_TO_FINISH
	 * removes any pending tick.
	 */
	private static final int TIME_INCREASE = 1;
	private static final int TIME_TO_FINISH = 3;
	private Handler timeHandler;
	/**
	 * Elapsed call time in milliseconds, raised by 1000 per tick and never reset within one
	 * activity instance.
	 */
	private int timeCount = 0;
	private TextView timeView;
	private JXAVLoadingIndicatorView loadingIndicatorView;

	private AudioManager mAudioManager;
	private SeekBar voiceSeekbar;

	/**
	 * Registered in onCreate and removed in onDestroy. Every view and toast update is wrapped in
	 * runOnUiThread, so it runs on the main thread whichever thread delivers the callback.
	 */
	JXCallListener callListener = new JXCallListener() {
		@Override
		public void onError(int reason) {
			// 10: invite timed out
			if(reason==10){
				// Only reason 10 is acted on; every other error code is ignored here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JXCommonUtils.showToast(JXCallActivity.this, "invite time out");
					}
				});
				finish();
			}
		}

		@Override
		public void onStateChanged(int statusCode) {
			JXLog.d("[JXCallActivity.onStateChanged] status code = " + statusCode);
			String duration = timeView.getText().toString();
			// The duration extra is written only after the clock has ticked at least once, so a
			// call that never connected returns no duration. It runs before the switch, so the
			// finishing branches still record the latest value.
			if(!"00:00:00".equals(duration)){
				setResult(RESULT_OK, getIntent().putExtra("duration", duration));
			}
			switch (statusCode) {
			// Code 3 hides the loading spinner and starts the one-second ticking; each tick then
			// reposts the next one itself.
			case 3:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingIndicatorView.hide();
						timeHandler.sendEmptyMessageDelayed(TIME_INCREASE, 1000);
					}
				});
				break;
			// Codes 1, 2 and 4 each toast a different string resource and close the screen. Any
			// other code only refreshes the result extra.
			case 1:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JXCommonUtils.showToast(JXCallActivity.this, getString(R.string.jx_call_reject));
					}
				});
				finish();
				break;
			case 2:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						JXCommonUtils.showToast(JXCallActivity.this, getString(R.string.jx_call_bye));
					}
				});
				finish();
				break;
			case 4:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JXCommonUtils.showToast(JXCallActivity.this, getString(R.string.jx_call_terminate));
					}
				});
				finish();
			}
		}

		@Override
		public void onIncomingCall(String agentNickName) {

		}
	};

	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only drags by the user change the system volume. Calls to setProgress from code
			// arrive with fromUser false, so they do not feed back into setStreamVolume.
			if (fromUser) {
				// 调节系统通话时音量
				mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, AudioManager.FLAG_VIBRATE);

				// Reads the volume back and snaps the bar to it, so the bar shows the level the
				// system actually applied.
				int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
				seekBar.setProgress(currentVolume);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JXLog.d("[JXCallActivity.onCreate] onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jx_activity_call);
		// Views and the time Handler must exist before the listener is registered, because
		// callbacks touch timeView, loadingIndicatorView and timeHandler.
		initView();
		initVoiceBarPosition();
		initTimeHandler();
		// Added before any call is placed or accepted, so no state change from that call is
		// missed.
		JXVisitorCallManager.getInstance().addCallListener(callListener);
		if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_INCOMMING_AGENT))) {
			showIncommingCallDialog(getIntent().getStringExtra(EXTRA_INCOMMING_AGENT));
		} else {
			boolean acceptCallFlag = getIntent().getBooleanExtra(EXTRA_ACCEPTCALL,false);
			if (acceptCallFlag) {
				acceptCall();
			} else {
				String sessionId = getIntent().getStringExtra(EXTRA_SESSIONID);
				makeVideoCall(sessionId);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		JXLog.d("[JXCallActivity.onRestart] onRestart");
		// Runs on return from the background after zoom. The service is unbound and the remote
		// renderer is handed back to the manager; an unbind failure is only logged, and the view
		// is re-attached anyway.
		if(serviceBinded){
			try {
				unbindService(mVideoServiceConnection);
				serviceBinded = false;
			} catch (Exception e) {
				JXLog.e("[JXCallActivity.onRestart] unbind exception",e);
			}
			JXVisitorCallManager.getInstance().setRemoteRender(remoteView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JXVisitorCallManager.getInstance().removeCallListener(callListener);
		if (serviceBinded) {
			unbindService(mVideoServiceConnection);
			serviceBinded = false;
		}
		// Posts TIME_TO_FINISH one second later, which clears any queued TIME_INCREASE so the tick
		// chain stops.
		timeHandler.sendEmptyMessageDelayed(TIME_TO_FINISH, 1000);
	}

	public void initView() {
		localView = (SurfaceViewRenderer) findViewById(R.id.localViewRenderer);
		remoteView = (SurfaceViewRenderer) findViewById(R.id.remoteViewRenderer);
		zoomBtn = (ImageView) findViewById(R.id.iv_zoom);
		switchBtn = (ImageView) findViewById(R.id.iv_switch);
		muteBtn = (ImageView) findViewById(R.id.iv_mute);
		hangupBtn = (Button) findViewById(R.id.btn_hangup);
		zoomBtn.setOnClickListener(this);
		switchBtn.setOnClickListener(this);
		muteBtn.setOnClickListener(this);
		hangupBtn.setOnClickListener(this);
		voiceSeekbar = (SeekBar) findViewById(R.id.sb_voice_control);
		voiceSeekbar.getThumb().setColorFilter(Color.parseColor("#ffffffff"),
				PorterDuff.Mode.SRC_ATOP);

		voiceSeekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		timeView = (TextView)findViewById(R.id.tv_time);
		loadingIndicatorView = (JXAVLoadingIndicatorView)findViewById(R.id.loading);
	}

	/**
	 * The bar's max equals the voice-call stream's max index, so progress values map one-to-one
	 * onto volume steps.
	 */
	public void initVoiceBarPosition() {
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		int current = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		voiceSeekbar.setMax(max);
		voiceSeekbar.setProgress(current);
	}

	/**
	 * If the manager throws JXCallException, its message is toasted and the screen closes.
	 * sessionId is passed exactly as read from the Intent.
	 */
	public void makeVideoCall(String sessionId) {
		try {
			JXVisitorCallManager.getInstance().makeVideoCall(sessionId,
					localView, remoteView);
		} catch (JXCallException e) {
			e.printStackTrace();
			JXCommonUtils.showToast(this, e.getMessage());
			finish();
		}
	}

	public void acceptCall() {
		JXVisitorCallManager.getInstance().accept(localView, remoteView);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_hangup) {
			JXLog.d("[JXCallActivity.onClick] click hangup");
			JXVisitorCallManager.getInstance().terminateCall();
		} else if (view.getId() == R.id.iv_switch) {
			JXVisitorCallManager.getInstance().switchCamera();
		} else if (view.getId() == R.id.iv_mute) {
			// Passes the state before the toggle. Example: with muteOn false, enableAudio(false)
			// mutes the microphone, the icon changes to mute-on and muteOn becomes true; the next
			// tap calls enableAudio(true).
			JXVisitorCallManager.getInstance().enableAudio(muteOn);
			if (!muteOn) {
				muteBtn.setImageResource(R.drawable.jx_ic_microphone_mute_on);
				JXCommonUtils.showToast(this, getString(R.string.jx_call_muted));
			} else {
				muteBtn.setImageResource(R.drawable.jx_ic_microphone_mute);
				JXCommonUtils.showToast(this, getString(R.string.jx_call_end_of_mute));
			}
			muteOn = !muteOn;
		} else if (view.getId() == R.id.iv_zoom) {
			JXLog.d("[JXCallActivity.onClick] click zoom");
			// Without overlay permission, a dialog offers the system settings screen, and its
			// result comes back through onActivityResult with FLOAT_WINDOW_REQUEST_CODE.
			if (SettingsCompat.canDrawOverlays(this)) {
				openFloatWindow();
			} else {
				showFloatpermissionDialog();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		// The key itself is handled by the super call and the system. After 200 ms the bar
		// re-reads STREAM_VOICE_CALL so it shows the new level, and the method always returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			voiceSeekbar.postDelayed(new Runnable() {
				@Override
				public void run() {
					int current = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
					voiceSeekbar.setProgress(current);
				}
			}, 200);

		}
		return false;
	}

	/**
	 * Back does nothing; the screen closes only through the finish() calls elsewhere in this
	 * class.
	 */
	@Override
	public void onBackPressed() {
	}

	public void showFloatpermissionDialog() {
		new AlertDialog.Builder(this)
				.setMessage("没有悬浮窗权限，是否前往设置打开？")
				.setPositiveButton(getString(R.string.jx_continue), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the overlay permission page for this app's package through a
						// package: URI.
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + getPackageName()));
						startActivityForResult(intent, FLOAT_WINDOW_REQUEST_CODE);
					}
				}).setNegativeButton(getString(R.string.jx_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * The task goes to the background first, then the service is bound with BIND_AUTO_CREATE so it
	 * is created if it is not already running.
	 */
	public void openFloatWindow() {
		moveTaskToBack(true);
		Intent intent = new Intent(JXCallActivity.this, JXVideoCallService.class);
		bindService(intent, mVideoServiceConnection, BIND_AUTO_CREATE);
		serviceBinded = true;
	}

	ServiceConnection mVideoServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			JXLog.d("[JXCallActivity.mVideoServiceConnection] on service disconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			JXVideoCallService.MyBinder binder = (JXVideoCallService.MyBinder) service;
			binder.getService();
			JXLog.d("[JXCallActivity.mVideoServiceConnection] on service connected");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JXLog.d("[JXCallActivity.onActivityResult]result ,req= " + requestCode + " , res = " + resultCode);
		if(requestCode == FLOAT_WINDOW_REQUEST_CODE){
			// The check runs 500 ms after returning from settings. It binds only if permission is
			// now granted and no binding was made in the meantime.
			zoomBtn.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!serviceBinded && SettingsCompat.canDrawOverlays(JXCallActivity.this)) {
						openFloatWindow();
					}

				}
			} ,500);

		}
	}

	private void initTimeHandler() {
		// A Handler built without a Looper uses the creating thread's looper, which is the main
		// thread here, so handleMessage can update timeView.
		timeHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
				case TIME_INCREASE:
					// The next tick is queued before the display updates, and the chain continues
					// until TIME_TO_FINISH removes it. Time is counted per delivered message, not
					// read from a clock.
					timeHandler.sendEmptyMessageDelayed(TIME_INCREASE, 1000);
					timeCount += 1000;
					timeView.setText(timechange(timeCount));
					break;
				case TIME_TO_FINISH:
					timeHandler.removeMessages(TIME_INCREASE);
					break;
				}
			}
		};
	}
	/**
	 * 毫秒转时分秒
	 */
	public static String timechange(int time){
		// Example: 3723000 ms gives 1 hour, 2 minutes and 3 seconds, which becomes "01:02:03".
		// Hours are not wrapped, so 100 hours or more prints three digits.
		int hour_values = time / 1000 / 60 / 60;
		int min_values = time / 1000 / 60 % 60;
		int seco_values = time / 1000 % 60;

		String hour_string = null;
		String min_string = null;
		String seco_string = null;

		if (hour_values < 10) {
			hour_string = "0" + hour_values;
		} else {
			hour_string = hour_values + "";
		}

		if (min_values < 10) {
			min_string = "0" + min_values;
		} else {
			min_string = min_values + "";
		}

		if (seco_values < 10) {
			seco_string = "0" + seco_values;
		} else {
			seco_string = seco_values + "";
		}

		return hour_string+":"+min_string+":"+seco_string;
	}

	private AlertDialog inCommingCallDialog = null;

	/**
	 * The agent name fills the invite format string. The dialog is built once and shown again on
	 * later calls: accept starts acceptCall, and reject tells the manager and closes the screen.
	 */
	public void showIncommingCallDialog(String agent) {
		String inviteFormat = getString(R.string.jx_agent_call_invite);
		String title = String.format(inviteFormat, agent);
		if(inCommingCallDialog==null){
			inCommingCallDialog = new AlertDialog.Builder(this).setMessage(title)
					.setPositiveButton(getString(R.string.jx_accept), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							acceptCall();
						}
					}).setNegativeButton(getString(R.string.jx_reject), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JXVisitorCallManager.getInstance().reject();
							finish();
						}
					}).create();
		}
		inCommingCallDialog.show();

	}
}
