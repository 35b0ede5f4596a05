/*
 * Shows as a checked list whether the app holds the storage-write and microphone permissions.
 * menus, passPermisions and permisions are parallel arrays with the same indexes. lacksPermissions
 * fills passPermisions with true for each granted permission, and the adapter reads that same
 * array to set each row's check box. onResume repeats the check so the list shows changes made in
 * the settings page that a row opens.
 */
package com.velrivex.voice.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrivex.voice.R;

public class PermisionActivity extends BaseActivity {

    @BindView(R.id.permision_recyclerview)
    RecyclerView   permisionRecyclerview;
    private PermisionAdapter mineAdapter;
    private String[]         menus =new String[]{"访问相册","使用麦克风"};
    private boolean[] passPermisions = new boolean[] { false,false};
    private final String[] permisions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                      Manifest.permission.RECORD_AUDIO
                                                    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permision);
        ButterKnife.bind(this);
        setTitle("系统权限");
        // Runs before the adapter is built, so the first drawing of the list shows the current
        // grants.
        lacksPermissions();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        permisionRecyclerview.setLayoutManager(mLayoutManager);
        mineAdapter = new PermisionAdapter(this,menus,passPermisions);
        permisionRecyclerview.setAdapter(mineAdapter);
    }

    @Override
    public void onResume(){
        super.onResume();
        lacksPermissions();
        // lacksPermissions writes into the array the adapter already holds, so passing it again
        // changes nothing by itself; notifyDataSetChanged is what redraws the rows.
        mineAdapter.setPassPermisions(passPermisions);
        mineAdapter.notifyDataSetChanged();
    }

    public void lacksPermissions(){
        for(int i = 0; i< permisions.length; ++i) {
            String permision = permisions[i];
            passPermisions[i] = lacksPermission(permision);
        }
    }

    // 返回 true 表示该权限已被授予
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
