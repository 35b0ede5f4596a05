package com.velrivex.voice.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.MyApplication;
import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.host.Host;
import com.velrivex.voice.ui.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The home tab started over the sample MicroMsg folder, granted as a user does. */
class HomeTab {
    MainActivity activity;
    VoiceWxFragment home;
    RecyclerView list;

    /** Starts the app over the sample MicroMsg folder, up to the folder picker its dialog opens. */
    void start(TemporaryFolder tmp) throws Exception {
        File storage = tmp.newFolder();
        Host.sampleMicroMsg(Host.microMsg(storage));
        Host.install(storage);
        Servers.freshProcess();
        Servers.backend();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pump.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }

    /** Starts the app over the sample MicroMsg folder and grants it; returns when the list shows. */
    void open(TemporaryFolder tmp) throws Exception {
        start(tmp);
        assertTrue(Host.answerFolderPicker(activity));
        home = (VoiceWxFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        list = home.getView().findViewById(R.id.recyclerView);
        Pump.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        decoded(7);
    }

    /** Waits for the background decoding to have stored the lengths of this many voices. */
    static void decoded(int voices) {
        Pump.until(() -> MyApplication.getInstance().getDaoSession().getWXSecondBeanDao().count() == voices);
    }

    /** The texts of the list's rows: a header's date, or a row's "nickname time". */
    List<String> rows() {
        Pump.until(() -> true);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.titletv);
            rows.add(title != null ? title.getText().toString()
                    : ((TextView) row.findViewById(R.id.nickname_view)).getText() + " "
                    + ((TextView) row.findViewById(R.id.time_view)).getText());
        }
        return rows;
    }

    static String dropTime(String row) {
        return row.replaceAll(" \\d\\d:\\d\\d$", "");
    }

    List<String> senders() {
        List<String> senders = new ArrayList<>();
        for (String row : rows()) {
            if (!row.matches("\\d{4}-\\d\\d-\\d\\d")) senders.add(dropTime(row));
        }
        return senders;
    }

}
