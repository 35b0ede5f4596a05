/*
 * Shows a settings screen that loads server address, channel details and feature switches from the
 * private "jx_setting" preferences into edit fields and checkboxes, and writes every one of them
 * back whenever the screen pauses. onCreate binds the views and then calls init, which fills them;
 * init also opens the preferences object that onPause later writes through, so init must run
 * before the first pause. Protocol, host and port fall back to the server address currently held
 * by JXImManager's config when their stored string is empty, while the other entries fall back to
 * fixed defaults. Clicking the transfer checkbox more than five times reveals the custom
 * jump-address field.
 */
package com.quavenia.ui.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.R;

public class JXSettingActivity extends Activity implements View.OnClickListener{
	/**
	 * Preferences file name used for both reading in init and writing in onPause; any other reader
	 * of these settings must use this name and the same keys.
	 */
	public final static String CONFIG_NAME = "jx_setting";
	public static final int JX_CONFIG_REQUEST_CODE = 10086;

	private EditText edtProtocol, edtHost, edtPort, edtCid, edtName, editSelfOrder;
	private CheckBox cbTransfer, cbSuborg, cbVideocall;
	private CheckBox cbEndsession;
	private CheckBox cbMessagebox;
	private CheckBox cbCommonQuestion;
	private CheckBox cbSendImg2robot;
	private CheckBox cbSendVoice2robot;
	private CheckBox cbRerequestAfterChangeChannelNo;
	private SharedPreferences sharedPreferences;

	/**
	 * Counts clicks on the transfer checkbox; it only grows and is never reset, so once past five
	 * the jump-address field stays visible until the activity is recreated.
	 */
	private int openOther = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jx_activity_jxsetting);

		edtProtocol = (EditText)findViewById(R.id.edt_prot);
		edtHost = (EditText)findViewById(R.id.edt_host);
		edtPort = (EditText)findViewById(R.id.edt_port);
		edtCid = (EditText)findViewById(R.id.edt_cid);
		edtName = (EditText)findViewById(R.id.edt_name);
		editSelfOrder = findViewById(R.id.edt_self_order);

		cbTransfer = (CheckBox)findViewById(R.id.cb_transfer);
		cbTransfer.setOnClickListener(this);
		cbEndsession = (CheckBox)findViewById(R.id.cb_endsession);
		cbMessagebox = (CheckBox)findViewById(R.id.cb_messagebox);
		cbCommonQuestion = (CheckBox)findViewById(R.id.cb_common_question);
		cbSendImg2robot = (CheckBox)findViewById(R.id.cb_send_img_to_robot);
		cbSendVoice2robot = (CheckBox)findViewById(R.id.cb_send_voice_to_robot);
		cbRerequestAfterChangeChannelNo = findViewById(R.id.cb_re_request_after_change_channel_no);
		cbSuborg = findViewById(R.id.cb_suborg);
		cbVideocall = findViewById(R.id.cb_videocall);
		// The extra defaults to true, so the checkbox shows unless the caller passes false; hiding
		// it does not stop onPause from saving its checked state.
		boolean showSuborg = getIntent().getBooleanExtra("suborg", true);
		if(!showSuborg)
			cbSuborg.setVisibility(View.GONE);

		// Must come after the findViewById calls above, since init writes into those views and
		// assigns sharedPreferences for onPause.
		init();
	}

	public void init(){
		String protocal = "";
		String host = "";
		String port = "";

		sharedPreferences = getSharedPreferences(CONFIG_NAME, MODE_PRIVATE);
		//初始化服务器信息
		if(TextUtils.isEmpty(sharedPreferences.getString("protocol", ""))){
			// A missing or empty stored value falls back to the live config. Because onPause saves
			// whatever the field shows, clearing the field makes the next visit show the config
			// value again.
			protocal = JXImManager.Config.getInstance().getServerAddress().protocol;
		}else{
			protocal = sharedPreferences.getString("protocol", "");
		}
		if(TextUtils.isEmpty(sharedPreferences.getString("host", ""))){
			host = JXImManager.Config.getInstance().getServerAddress().ip;
		}else{
			host = sharedPreferences.getString("host", "");
		}
		if(TextUtils.isEmpty(sharedPreferences.getString("port", ""))){
			// The config port is numeric, but it is stored and shown as a string.
			port = String.valueOf(JXImManager.Config.getInstance().getServerAddress().port);
		}else{
			port = sharedPreferences.getString("port", "");
		}
		edtProtocol.setText(protocal);
		edtHost.setText(host);
		edtPort.setText(port);
		
		//初始化渠道信息
		String cid = sharedPreferences.getString("cid", "");
		// Channel id and name have no config fallback and show empty until saved once.
		String name = sharedPreferences.getString("name", "");
		edtCid.setText(cid);
		edtName.setText(name);

		//初始化转接人工入口
		boolean showRobotTransfer = sharedPreferences.getBoolean("showRobotTransfer", true);
		// Defaults when never saved: transfer, end session, message box and common questions start
		// checked; the image, voice, re-request, suborg and video call switches start unchecked.
		cbTransfer.setChecked(showRobotTransfer);
		//初始化结束会话入口
		boolean showEndSession = sharedPreferences.getBoolean("showEndSession", true);
		cbEndsession.setChecked(showEndSession);
		//初始化留言盒子入口
		boolean messageboxEnable = sharedPreferences.getBoolean("messageBox", true);
		cbMessagebox.setChecked(messageboxEnable);

		//初始化常见问题
		boolean useCommonQuestion = sharedPreferences.getBoolean("useCommonQuestion", true);
		cbCommonQuestion.setChecked(useCommonQuestion);
		//初始化机器人发送图片
		boolean sendImgToRobotEnable = sharedPreferences.getBoolean("sendImgToRobot", false);
		cbSendImg2robot.setChecked(sendImgToRobotEnable);
		//初始化机器人发送语音
		boolean sendVoiceToRobotEnable = sharedPreferences.getBoolean("sendVoiceToRobot", false);
		cbSendVoice2robot.setChecked(sendVoiceToRobotEnable);
		//初始化切换渠道后自动发起请求
		boolean reRequestAfterChangeChannelNo = sharedPreferences.getBoolean("reRequest", false);
		cbRerequestAfterChangeChannelNo.setChecked(reRequestAfterChangeChannelNo);
		//是否启用多级渠道编号
		boolean suborg = sharedPreferences.getBoolean("suborg", false);
		cbSuborg.setChecked(suborg);
		//自定义跳转地址
		String selforderUrl = sharedPreferences.getString("selfOrderUri", "");
		editSelfOrder.setText(selforderUrl);
		//启用视频通话
		boolean videoCallEnable = sharedPreferences.getBoolean("videoCallEnable", false);
		cbVideocall.setChecked(videoCallEnable);
	}

	@Override
	protected void onPause() {
		// Runs on every pause, not only on leaving the screen, so each switch to another app also
		// saves the current form.
		SharedPreferences.Editor editor = sharedPreferences.edit();

		String protocal = edtProtocol.getText().toString();
		String host = edtHost.getText().toString();
		String port = edtPort.getText().toString();

		editor.putString("protocol", protocal);
		editor.putString("host", host);
		// Saved as typed text with no check, so a non-numeric port is stored as is.
		editor.putString("port", port);

		String cid = edtCid.getText().toString();
		String name = edtName.getText().toString();
		editor.putString("cid", cid);
		editor.putString("name", name);
		String selfOrderUri = editSelfOrder.getText().toString();
		editor.putString("selfOrderUri", selfOrderUri);

		editor.putBoolean("showRobotTransfer", cbTransfer.isChecked());
		editor.putBoolean("showEndSession", cbEndsession.isChecked());
		editor.putBoolean("messageBox", cbMessagebox.isChecked());
		editor.putBoolean("useCommonQuestion", cbCommonQuestion.isChecked());
		editor.putBoolean("sendImgToRobot", cbSendImg2robot.isChecked());
		editor.putBoolean("sendVoiceToRobot", cbSendVoice2robot.isChecked());
		editor.putBoolean("reRequest", cbRerequestAfterChangeChannelNo.isChecked());
		editor.putBoolean("suborg", cbSuborg.isChecked());
		//启用视频通话
		editor.putBoolean("videoCallEnable", cbVideocall.isChecked());

		// commit writes synchronously, so the values are on disk before this method returns and
		// before any code that reads them after this screen.
		editor.commit();
		
		// Reports RESULT_OK on every pause, whether or not anything was changed.
		setResult(RESULT_OK);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the transfer checkbox registers this listener. Each click also toggles it, so after
		// unlocking its state depends on how many clicks were made; for example, the sixth click
		// makes the count 6, which is above 5, and the field appears.
		if (v.getId() == R.id.cb_transfer) {
			openOther++;
			if (openOther > 5){
				editSelfOrder.setVisibility(View.VISIBLE);
			}
		}
	}
}
