/*
 * Shows a contact's avatar and remark and lets the user change either one. onCreate reads the
 * name, remark, avatar link and server record id from the launching intent. A new avatar goes from
 * the gallery picker to uploadImage, which uploads the compressed file. On success it calls
 * addRemarkToServer with a callback, and that callback runs only after the server accepts the
 * record: it redraws the avatar, rewrites matching local database rows on a worker thread, and
 * posts an EventBus message. The fields url, remark and id are shared state that these steps read
 * and update as they go.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.aserbao.aserbaosandroid.functions.database.greenDao.db.DaoSession;
import com.aserbao.aserbaosandroid.functions.database.greenDao.db.VoiceWxBeanDao;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.RemarkBean;
import com.velrivex.voice.bean.VoiceWxBean;
import com.velrivex.voice.bean.YDJRemarkResponse;
import com.velrivex.voice.bean.YDJResult;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.utils.GlideEngine;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ProgressUtils;
import com.velrivex.voice.utils.SPUtils;
import com.velrivex.voice.utils.ScreenUtils;
import com.velrivex.voice.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class FriendDetailsActivity extends BaseActivity {

    @BindView(R.id.corner_view)
    View cornerView;
    @BindView(R.id.header_image)
    ImageView headerImage;
    @BindView(R.id.header_view)
    View headerView;
    @BindView(R.id.remark_view)
    View remarkView;
    @BindView(R.id.remark_lab_tv)
    TextView remarkLabTv;
    @BindView(R.id.header_lab_tv)
    TextView headerLabTv;
    @BindView(R.id.arrow1)
    ImageView arrow1;
    @BindView(R.id.arrow2)
    ImageView arrow2;
    @BindView(R.id.remark_val_tv)
    TextView remarkValTv;
    /**
     * Sent as userTag with every save, so an avatar change also sends the current remark.
     */
    private String remark;
    /**
     * Used twice: as wxUserId on the server and as the WxId key when updating local rows.
     */
    private String name;
    private String url;
    private boolean isUpdate;
    /**
     * -1 means no server record is known yet. Any other value makes addRemarkToServer call the
     * update endpoint instead of save.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_details);
        ButterKnife.bind(this);
        setTitle("好友详情");
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        remark = intent.getStringExtra("remark");
        url = intent.getStringExtra("url");
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        id = intent.getIntExtra("id", -1);
        remarkValTv.setText(remark);
        RequestOptions options = new RequestOptions();
        // The corner radius is 23 dp, converted to pixels for the device density.
        RequestOptions myOptions = options.bitmapTransform(new RoundedCorners(ScreenUtils.dipConvertPx(FriendDetailsActivity.this, 23)));
        // A null or empty link loads the bundled logo instead, so the rounded frame still shows an
        // image.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).apply(myOptions).placeholder(R.mipmap.login_logo).into(headerImage);
        } else {
            Glide.with(this).load(R.mipmap.login_logo).apply(myOptions).placeholder(R.mipmap.login_logo).into(headerImage);
        }
    }

        @OnClick({R.id.header_view, R.id.remark_view})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.header_view:
                    // Picks one image, cropped and compressed. The result comes back in
                    // onActivityResult under CHOOSE_REQUEST, and uploadImage sends the compressed
                    // path, so compression must stay enabled.
                    PictureSelector.create(FriendDetailsActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isCompress(true)
                            .isEnableCrop(true)
                            .maxSelectNum(1)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.remark_view:
                    // Reuses the launching intent, so the editor gets the same extras this screen
                    // was started with.
                    Intent intent = getIntent();
                    intent.setClass(getApplicationContext(), RemarkEditActivity.class);
                    startActivityForResult(intent, 1);
                    break;
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the first selected item is used. A null or empty selection changes nothing.
            if ( requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                final LocalMedia localMedia;
                if (selectList != null && selectList.size() > 0) {
                    localMedia = selectList.get(0);
                    //上传图片，成功后用新链接更新头像和数据库
                    uploadImage(localMedia);
                }
            } else if(requestCode == 1 && resultCode == 1){
                String newRemark = data.getStringExtra("newRemark");
                // An empty new remark keeps the old text, but the result data is still forwarded.
                if(!TextUtils.isEmpty(newRemark)){
                    remarkValTv.setText(newRemark);
                    remark = newRemark;
                }
                // Passed on, so the remarks list reloads its names and server records on return.
                setResult(1, data);
            }
        }

    private void uploadImage(LocalMedia localMedia){
        HttpRequest.UploadImageCallback uploadCallback = new HttpRequest.UploadImageCallback() {
            @Override
            public void onError(IOException e) {
                Log.e("上传图片", "上传图片失败，" + e.getMessage());
                ToastUtil.showToast("上传图片失败，请稍后再试");
            }

            @Override
            public void onSuccess(Response response) throws IOException {
                // string() reads the whole body and can be called only once for each response.
                String body = response.body().string();
                Gson gson = new Gson();
                YDJResult result = gson.fromJson(body, YDJResult.class);
                // Code 200 means the upload succeeded. result.result then holds the new image
                // link, which is used both as the avatar URL and as the local image URI.
                if (result.code == 200) {
                    // Runs only after the server record has been saved, so the screen and the
                    // local database change only once the server has accepted the new link.
                    Handler.Callback callback = new Handler.Callback(){
                        @Override
                        public boolean handleMessage(Message msg) {
                            url = result.result;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RequestOptions options = new RequestOptions();
                                    RequestOptions myOptions = options.bitmapTransform(new RoundedCorners(ScreenUtils.dipConvertPx(FriendDetailsActivity.this, 19)));
                                    Glide.with(FriendDetailsActivity.this)
                                            .load(url)
                                            .apply(myOptions)
                                            .placeholder(R.mipmap.login_logo)
                                            .into(headerImage);
                                }
                            });
                            // The progress indicator stays up until the worker thread has finished
                            // writing every matching row.
                            ProgressUtils.showProgress(FriendDetailsActivity.this, "正在更新本地用户头像");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    DaoSession daoSession = ((MyApplication) getApplication())
                                            .getDaoSession();
                                    QueryBuilder<VoiceWxBean> qb = daoSession
                                            .queryBuilder(VoiceWxBean.class);
                                    // Matches every local row whose WxId equals the name extra.
                                    // With no match, the loop does nothing but the message is
                                    // still posted.
                                    qb.where(VoiceWxBeanDao.Properties.WxId.eq(name));

                                    List<VoiceWxBean> listToAdd = qb.list();

                                    for (VoiceWxBean voiceWxBean : listToAdd) {
                                        voiceWxBean.setImgUri(result.result);
                                        // Each changed row is written back over the existing row
                                        // with the same key.
                                        daoSession.insertOrReplace(voiceWxBean);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ProgressUtils.hideProgress();
                                            Message msg = new Message();
                                            msg.arg1 = 101;
                                            // Subscribers get a Message with arg1 set to 101 only
                                            // after all local rows have been rewritten.
                                            EventBus.getDefault().post(msg);
                                        }
                                    });
                                }
                            }).start();
                            // addRemarkToServer ignores this return value.
                            return false;
                        }
                    };
                    // The request and its progress indicator belong on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addRemarkToServer(result.result, callback);
                        }
                    });
                } else {
                    ToastUtil.showToast("请求失败，请稍后再试");
                }
            }
        };
        // Uploads the compressed file that the picker produced.
        HttpRequest.getInstance(getApplicationContext()).uploadImage(this, localMedia.getCompressPath(), uploadCallback);
    }

    /**
     * Saves or updates the remark record for this contact. The callback may be null, and it runs
     * only on a code-200 reply.
     */
    public void addRemarkToServer(String headUrl, Handler.Callback callback) {
        HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
        HashMap<String, String> map = new HashMap<>();
        // The current user's id is read from shared preferences.
        map.put("userId", SPUtils.getUserId(this));
        map.put("avatarUrl", headUrl);
        map.put("userTag", remark);
        map.put("wxUserId", name);
        // For example, with id 57 the map gets "id" set to "57" and the request goes to the update
        // endpoint. With -1 there is no id key and the request goes to save.
        if (id != -1) {
            map.put("id", String.valueOf(id));
        }
        String url = "/app/sys/userTagRecord/save";
        if (id != -1) {
            url = "/app/sys/userTagRecord/update";
        }
        // postJsonRequest can return null. In that case nothing is queued and neither the listener
        // nor the callback runs.
        JsonObjectRequest objectRequest = httpRequest.postJsonRequest(this, url, map, null, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                YDJRemarkResponse ydjResponse = gson.fromJson(response.toString(), YDJRemarkResponse.class);
                RemarkBean result = ydjResponse.result;
                // Volley delivers responses on the main thread, so the toasts and the callback's
                // progress dialog run there.
                if (ydjResponse.code == 200) {
                    // A saved record keeps its id, so the next save updates it.
                    if (result != null) {
                        // Storing the returned id means a later save from this screen updates the
                        // same record instead of creating another.
                        id = result.getId();
                    }
                    Toast.makeText(FriendDetailsActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.handleMessage(new Message());
                        }
                } else {
                    Toast.makeText(FriendDetailsActivity.this, ydjResponse.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged. The callback never runs, so the avatar and local
                // rows stay as they were even though the image was uploaded.
                LogUtil.i("onErrorResponse", error.toString());
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onRemoteLogin() {

            }
        });
        if (objectRequest != null) {
            httpRequest.addToRequestQueue(objectRequest);
        }
    }
}
