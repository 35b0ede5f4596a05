/*
 * Shows a set of tool entries and, when one of five of them is clicked, starts one of five
 * activities chosen by the clicked view's id. onCreateView inflates the layout and binds the view
 * fields through ButterKnife, which also routes those five clicks to onClick. The other entries
 * are bound but get no click handler. onClick keeps the time of the last click in a field, so a
 * burst of taps with gaps under a second opens only one screen.
 */
package com.velrivex.voice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrivex.voice.R;
import com.velrivex.voice.ui.activity.AudioRecordActivity;
import com.velrivex.voice.ui.activity.AudioToTextActivity;
import com.velrivex.voice.ui.activity.TextToSpeechActivity;
import com.velrivex.voice.ui.activity.WXPictureActivity;
import com.velrivex.voice.ui.activity.WXVideoActivity;

public class ToolsFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.view_left_1_1)
    Button viewLeft11;
    @BindView(R.id.view_left_1_2)
    Button viewLeft12;
    @BindView(R.id.view_left_1_3)
    Button viewLeft13;
    @BindView(R.id.view_left_2_1)
    TextView viewLeft21;
    @BindView(R.id.view_left_2_2)
    TextView viewLeft22;
    @BindView(R.id.view_left_2_3)
    TextView viewLeft23;
    @BindView(R.id.view_left_3_1)
    TextView viewLeft31;
    @BindView(R.id.view_left_3_2)
    TextView viewLeft32;
    @BindView(R.id.view_left_3_3)
    TextView viewLeft33;
    private static final String TAG = "AudioRecordingFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.activity_tool, container, false);
        // Binding has to follow inflation, because it looks up the fields' views in rootView and
        // attaches the click listeners.
        ButterKnife.bind(this, rootView);
        rootView.setTag(TAG);

        return rootView;
    }

    /**
     * Time of the latest click in milliseconds. It is updated even when that click is ignored, and
     * it starts at 0, so the first click always passes.
     */
    long lastClickMill;

    @Override
    @OnClick({R.id.view_left_1_1, R.id.view_left_1_2, R.id.view_left_1_3,
            R.id.view_left_2_1, R.id.view_left_2_2})
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within a second
        long mill = System.currentTimeMillis();
        // Ignored clicks also move lastClickMill, so the one-second window restarts on every tap.
        // For taps at t, t+800 and t+1500 ms, only the first opens a screen, because t+1500 is
        // just 700 ms after t+800.
        if (mill - lastClickMill < 1000) {
            lastClickMill = mill;
            return;
        }
        lastClickMill = mill;
        // Stays null for any other id, in which case no activity is started.
        Intent intent = null;

        if (v.getId() == R.id.view_left_1_1) {
            intent = new Intent(getContext(), AudioRecordActivity.class);
        } else if (v.getId() == R.id.view_left_1_2) {
            intent = new Intent(getContext(), TextToSpeechActivity.class);
        } else if (v.getId() == R.id.view_left_1_3) {
            intent = new Intent(getContext(), AudioToTextActivity.class);
        } else if (v.getId() == R.id.view_left_2_1) {
            intent = new Intent(getContext(), WXVideoActivity.class);
        } else if (v.getId() == R.id.view_left_2_2) {
            intent = new Intent(getContext(), WXPictureActivity.class);
        }
        if (intent != null) {
            getActivity().startActivity(intent);
        }
    }

}
