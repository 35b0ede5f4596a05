/*
 * Collects a feedback text, a mobile number and up to three photos, then posts them to the
 * feedback endpoint. Photos picked in the gallery come back through onActivityResult, which passes
 * each one to addPhotoLogic to build a thumbnail and a delete icon inside feedbackLayout, and to
 * uploadImage to send the compressed file. Each finished upload stores its returned URL in
 * imgUrlList and uploadedUrls. pictures, deleteIcons and selectList stay index-aligned, so
 * removeLogic can drop the same position from all three and shift later views left. On commit the
 * checked text, the number and the comma-joined URLs are sent, and a code of 200 closes the screen
 * after 500 ms.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.badoo.mobile.util.WeakHandler;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.YDJResult;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.GlideEngine;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ScreenUtils;
import com.velrivex.voice.utils.ToastUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.content_edit)
    EditText contentEdit;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.picture_view)
    View pictureView;
    @BindView(R.id.camera_icon)
    ImageView cameraIcon;
    @BindView(R.id.contact_view)
    View contactView;
    @BindView(R.id.phone_icon)
    ImageView phoneIcon;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.clear_btn)
    Button clearBtn;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.feedback_layout)
    ConstraintLayout feedbackLayout;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.add_photo_btn)
    Button addPhotoBtn;
    /**
     * Thumbnail views in display order; its size gives each new view's left offset (size × 88dp)
     * and is checked against the three-photo limit.
     */
    private List<View> pictures = new ArrayList<>();
    /**
     * Delete icons in the same order as pictures; each icon's tag holds its current index in this
     * list.
     */
    private List<View> deleteIcons = new ArrayList<>();
    /**
     * Picked media in the same order as pictures, used to find a photo's uploaded URL when that
     * photo is deleted.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * URLs from finished uploads, in the order the uploads completed; joined with commas into the
     * picture parameter on commit.
     */
    private List<String> imgUrlList = new ArrayList<>();
    /**
     * The uploaded URL of each picked photo, so deleting a photo drops its URL.
     */
    private Map<LocalMedia, String> uploadedUrls = new HashMap<>();
    /**
     * Runs the delayed finish after a successful save.
     */
    WeakHandler handler = new WeakHandler();

    /**
     * The gallery's selection cap is this value minus the photos already shown.
     */
    private int imageCount = 3; //可添加图片的张数（最多3张）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        setTitle("意见反馈");
        // After every edit the counter shows the current length over 200, e.g. 12 characters shows
        // 12/200.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = contentEdit.getText().toString().length();
                numberTv.setText(length + "/200");
            }
        });
    }



    /**
     * Handles the clear, add-photo and commit buttons, told apart by view id.
     */
    @OnClick({R.id.clear_btn, R.id.commit_btn, R.id.add_photo_btn})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.clear_btn) {
            phoneEdit.setText("");
        } else if (view.getId() == R.id.add_photo_btn) {
            if (pictures.size() >= 3) return; //不可再添加图片
            // Opens the image gallery with compression and cropping; the cap is imageCount minus
            // photos shown, e.g. 3 - 1 = 2 more. The picks come back to onActivityResult under
            // CHOOSE_REQUEST.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isCompress(true)
                    .isEnableCrop(true)
                    .maxSelectNum(imageCount - pictures.size())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else if (view.getId() == R.id.commit_btn) {
            // Checks run in order: non-blank text, non-blank number, then the mobile-number
            // format; the first one that fails shows a toast and stops the commit.
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                ToastUtil.showToast("请输入意见反馈");
                return;
            }
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast("请输入联系方式");
                return;
            }
            if (!CommonFunction.isMobileNO(phone)) { //手机号码
                ToastUtil.showToast("请输入正确的联系方式");
                return;
            }
            HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
            HashMap<String, String> params = new HashMap<>();
            params.put("opinion", contentEdit.getText().toString().trim());
            params.put("mobile", phoneEdit.getText().toString().trim());
            // Only uploads that have already finished are included; URLs a and b give the value
            // a,b. Below Android O the join is skipped, so no picture parameter is sent.
            if (imgUrlList.size() > 0) {
                String[] strArray = imgUrlList.toArray(new String[imgUrlList.size()]);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String s = String.join(",", strArray) ;//实现把strArray用','分隔并且拼接成一整个字符串s

                    params.put("picture", s);
                }
            }

            // postJsonRequest can return null, which is checked before the request is queued.
            JsonObjectRequest jsonObjectRequest = httpRequest.postJsonRequest(this, "/app/userFeedback/save", params, null, new ResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Gson gson = new Gson();
                    YDJResult ydjResponse = gson.fromJson(response.toString(), YDJResult.class);
                    // Only code 200 shows the server message and closes the screen after 500 ms;
                    // any other code leaves the form open, and request errors are only logged.
                    if (ydjResponse.code == 200) {
                        Toast.makeText(FeedbackActivity.this, ydjResponse.message, Toast.LENGTH_SHORT).show();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500L);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.i("onErrorResponse", error.toString());
                }

                @Override
                public void onNeedLogin() {

                }

                @Override
                public void onRemoteLogin() {

                }
            });
            if (jsonObjectRequest != null) {
                httpRequest.addToRequestQueue(jsonObjectRequest);
            }
        }
    }

    /**
     * 删除照片容器和删除按钮的布局调整
     *
     * @param position 删除icon在deleteIcons中的索引，也是将要删除图片在pictures中的索引值
     */
    private void removeLogic(int position) {
        //删除deleteIcon
        View view = deleteIcons.get(position);
        feedbackLayout.removeView(view);
        //删除picture
        View picture = pictures.get(position);
        feedbackLayout.removeView(picture);

        // Each view after the removed one moves left by one 88dp slot; removing index 0 of 3
        // shifts indexes 2 and 1. The loop runs before the list removals, so i still matches the
        // old positions.
        for (int i = deleteIcons.size() - 1; i > position; i--) {
            ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) deleteIcons.get(i).getLayoutParams();
            iconParams.leftMargin -= ScreenUtils.dipConvertPx(this, 88);
            deleteIcons.get(i).setLayoutParams(iconParams);

            ConstraintLayout.LayoutParams pictureParams = (ConstraintLayout.LayoutParams) pictures.get(i).getLayoutParams();
            pictureParams.leftMargin -= ScreenUtils.dipConvertPx(this, 88);
            pictures.get(i).setLayoutParams(pictureParams);
        }

        deleteIcons.remove(position);
        pictures.remove(position);
        // The photo's uploaded URL is no longer sent.
        imgUrlList.remove(uploadedUrls.remove(selectList.get(position)));
        // selectList is read on the line above before this removal, so the same position still
        // points to the deleted photo.
        selectList.remove(position);

        // The add button also moves back one slot to stay right after the last photo.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) addPhotoBtn.getLayoutParams();
        layoutParams.leftMargin -= ScreenUtils.dipConvertPx(this, 88);
        addPhotoBtn.setLayoutParams(layoutParams);

        // Tags are renumbered so each remaining icon's click passes its new index to this method.
        for (int i = 0; i < deleteIcons.size(); i++) {
            View deleteIcon = deleteIcons.get(i);
            deleteIcon.setTag(i);
        }
        // Fewer than three photos remain after a removal, so the add button is shown again.
        addPhotoBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes the file at the given path into a Bitmap; returns null if the file cannot be opened
     * or read, and try-with-resources closes the stream either way.
     */
    public Bitmap getLocalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 添加照片时
     * 添加imageView、deleteIcon
     * 调整照片布局
     */
    private void addPhotoLogic(final String path) {
        // The thumbnail is a 70dp square with the photo as its background, placed index × 88dp
        // right of the camera icon, e.g. the second photo sits at 88dp.
        ImageView imageView = new ImageView(this);
        imageView.setBackground(new BitmapDrawable(getResources(), getLocalBitmap(path))); //加载图片
        ConstraintLayout.LayoutParams imageViewLP = new ConstraintLayout.LayoutParams(
                ScreenUtils.dipConvertPx(this, 70), ScreenUtils.dipConvertPx(this, 70));
        imageViewLP.leftToLeft = R.id.camera_icon;
        imageViewLP.topToTop = R.id.add_photo_btn;
        imageViewLP.leftMargin = ScreenUtils.dipConvertPx(this, pictures.size() * 88);
        imageView.setLayoutParams(imageViewLP);
        //加入布局
        feedbackLayout.addView(imageView);
        pictures.add(imageView);

        ImageView deleteIcon = new ImageView(this);
        deleteIcon.setImageResource(R.mipmap.clear_picture);
        // The delete icon is 56×56 in raw pixels and sits at the thumbnail's offset plus 60dp,
        // 22dp below the camera icon; the first photo's icon is at 60dp.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(56, 56);
        layoutParams.leftToLeft = R.id.camera_icon;
        layoutParams.topToBottom = R.id.camera_icon;
        layoutParams.leftMargin = ScreenUtils.dipConvertPx(this, (pictures.size() - 1) * 88 + 60);
        layoutParams.topMargin = ScreenUtils.dipConvertPx(this, 22);
        deleteIcon.setLayoutParams(layoutParams);
        feedbackLayout.addView(deleteIcon);
        deleteIcon.setClickable(true);
        // The tag is the icon's index before it is added to deleteIcons, which matches this
        // photo's index in pictures.
        deleteIcon.setTag(deleteIcons.size());
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLogic((int) v.getTag());
            }
        });

        deleteIcons.add(deleteIcon);

        // Moves the add button to the next free slot; two photos put it at 176dp.
        ConstraintLayout.LayoutParams addBtnParams = (ConstraintLayout.LayoutParams) addPhotoBtn.getLayoutParams();
        addBtnParams.leftMargin = ScreenUtils.dipConvertPx(this, pictures.size() * 88);
        addBtnParams.leftToLeft = R.id.camera_icon;
        addPhotoBtn.setLayoutParams(addBtnParams);

        // At three photos the add button is hidden but keeps its place in the layout.
        if (pictures.size() >= 3) {
            addPhotoBtn.setVisibility(View.INVISIBLE);
        } else {
            addPhotoBtn.setVisibility(View.VISIBLE);
        }

        imageView.setClickable(true);
        // Tapping a thumbnail opens FullPhotoActivity with the same file path.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, FullPhotoActivity.class);
                intent.putExtra("filePath", path);
                startActivity(intent);
            }
        });
    }

    /**
     * Uploads the compressed file. On success the result string is stored in imgUrlList and
     * against this media in uploadedUrls, so removeLogic can drop it later; on failure the error
     * is only logged and no URL is stored for that photo.
     */
    private void uploadImage(LocalMedia localMedia) {
        HttpRequest.UploadImageCallback uploadImageCallback = new HttpRequest.UploadImageCallback() {
            @Override
            public void onError(IOException e) {
                Log.e("上传图片", "上传图片失败，" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response) throws IOException {
                // The body is read once as a string and parsed as YDJResult, whose result field is
                // taken as the URL.
                String s = response.body().string();
                Gson gson = new Gson();
                YDJResult ydjResponse = gson.fromJson(s, YDJResult.class);
                imgUrlList.add(ydjResponse.result);
                uploadedUrls.put(localMedia, ydjResponse.result);
                Log.i("uploadImage", "第" + imgUrlList.size() + "张");
            }
        };
        HttpRequest.getInstance(getApplicationContext()).uploadImage(this, localMedia.getCompressPath(), uploadImageCallback);
    }

    /**
     * 处理选择图片完成的逻辑
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHOOSE_REQUEST is handled. selectList gets the whole batch first, then
        // each item is laid out and uploaded in the same order, which keeps selectList aligned
        // with pictures.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                selectList.addAll(list);
                for (int i = 0; i < list.size(); i++) {
                    addPhotoLogic(list.get(i).getCompressPath());
                    uploadImage(list.get(i));
                }
            }
        }
    }
}
