/*
 * Loads one help category's articles ten at a time and lists them through
 * HelpItemRecyclerViewAdapter. onCreateView requests the current page, and on API 23 and later a
 * scroll listener requests the next page whenever the last row is fully visible. Each successful
 * reply appends to cateListBean, which the adapter holds, and only then advances curPage, so a
 * page that fails is requested again on the next trigger.
 */
package com.velrivex.voice.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.HelpCateListBean;
import com.velrivex.voice.bean.YDJHelpCateListResponse;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ItemHelpFragment extends Fragment {
    private static final String TAG = "ItemHelpFragment";
    private HelpItemRecyclerViewAdapter adapter;

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;

    private int outHeight;
    /**
     * Shared with each adapter this fragment creates and never cleared, so it grows by one page
     * for each accepted reply.
     */
    private List<HelpCateListBean.ContentBean> cateListBean = new ArrayList<>();
    private int classifyId;
    /**
     * The 1-based page to request next; it advances only on a code 200 reply for that same page.
     */
    private int curPage = 1;

    public ItemHelpFragment() {
    }

    public ItemHelpFragment(int classifyId,int outHeight) {
        this.outHeight = outHeight;
        this.classifyId = classifyId;
        // Kept as arguments too, so a fragment the system recreates gets them back.
        Bundle args = new Bundle();
        args.putInt("classifyId", classifyId);
        args.putInt("outHeight", outHeight);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classifyId = getArguments().getInt("classifyId");
            outHeight = getArguments().getInt("outHeight");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list_help, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            final LinearLayoutManager layoutManager =  new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new HelpItemRecyclerViewAdapter(getContext(),cateListBean);
            recyclerView.setAdapter(adapter);
            // View.setOnScrollChangeListener exists only from API 23, so older devices never load
            // past the first page.
            if(Build.VERSION.SDK_INT>=23){
                recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        int completePosition=layoutManager.findLastCompletelyVisibleItemPosition();
                        // Fires only once the list holds at least one full page of 10 and its last
                        // row is fully visible: with 10 rows, position 9 ≥ 9 requests page 2.
                        // Every scroll event at that point sends a request, which is why
                        // onResponse checks the page.
                        if(adapter.getItemCount()>=10 && completePosition>=adapter.getItemCount()-1)
                        {
                            requestCateListData();
                        }

                    }
                });
            }
        }
        // Runs on every view creation; when pages are already loaded, this asks for curPage, which
        // is the next page.
        requestCateListData();
        return view;
    }

    private void requestCateListData(){
        HttpRequest httpRequest = HttpRequest.getInstance(getContext());
        HashMap<String,Object> map = new HashMap<>();
        // Captures the page this request is for, so its reply can be matched against curPage.
        final int page = curPage;
        map.put("pageNumber",curPage);
        map.put("pageSize",10);
        map.put("classifyId",classifyId);
        Log.i(TAG, "requestCateListData");
        JsonObjectRequest objectRequest = httpRequest.getRequest("/app/helpCenter/getByClassifyId", map, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson  = new Gson();
                YDJHelpCateListResponse ydjResponse = gson.fromJson(response.toString(), YDJHelpCateListResponse.class);
                if(ydjResponse.code==200)
                {
                    // A page asked for again while its first request was pending is added once.
                    if (page != curPage) {
                        return;
                    }
                    // The adapter holds cateListBean itself, so the fragment keeps every page
                    // for a view it creates again.
                    adapter.mValues.addAll(ydjResponse.result.getContent());
                    adapter.notifyDataSetChanged();
                    curPage+=1;
                }else{
                    ToastUtil.showToast(ydjResponse.message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; curPage stays the same, so the next scroll to the
                // bottom retries the same page.
                LogUtil.i("onErrorResponse", error.toString());
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onRemoteLogin() {

            }
        });
        httpRequest.addToRequestQueue(objectRequest);
    }
}
