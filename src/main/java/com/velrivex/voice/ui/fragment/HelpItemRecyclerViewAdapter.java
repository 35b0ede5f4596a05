/*
 * Shows help articles as rows with a title and a cover image; a tap fetches that article by id and
 * opens a details screen with its title, content and attachment URL. The row list is the same list
 * object given to the constructor, so the caller can append to mValues and then call a notify
 * method. Each bind stores the row's item in its holder, the click listener reads it back at tap
 * time, and requestDetails queues the request and handles the reply.
 */
package com.velrivex.voice.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.HelpCateListBean;
import com.velrivex.voice.bean.YDJHelpDetailsResponse;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.ui.activity.HelpDetailsAvtivity;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HelpItemRecyclerViewAdapter extends RecyclerView.Adapter<HelpItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Public and shared by reference with the caller, and getItemCount reads its size, so items
     * appended here appear after a notify call.
     */
    public List<HelpCateListBean.ContentBean> mValues;
    private Context context;

    public HelpItemRecyclerViewAdapter(Context context,List<HelpCateListBean.ContentBean> items) {
        mValues = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_help, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mTitleView.setText(mValues.get(position).getArticleTitle());
        // Picasso loads the cover URL asynchronously into this row's image view, replacing any
        // load still pending for that view when the row is recycled.
        Picasso.get().load(holder.mItem.getSurfacePlot()).into(holder.mImageView);
        holder.mView.setClickable(true);
        // The listener is set again on every bind and reads holder.mItem only when tapped, so a
        // recycled row opens the article it currently shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDetails(holder.mItem.getId());
            }
        });
    }

    /**
     * Sends the article id to the details endpoint. On code 200 the reply's title, content and
     * accessory URL go as extras to HelpDetailsAvtivity; any other code shows the server's message
     * as a toast.
     */
    private void requestDetails(int id){
        HttpRequest httpRequest = HttpRequest.getInstance(context);
        HashMap<String,Object> map = new HashMap<>();
        map.put("id",id);
        JsonObjectRequest objectRequest = httpRequest.getJsonRequest(context, "/app/helpCenter/getById", map, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson  = new Gson();
                YDJHelpDetailsResponse ydjResponse = gson.fromJson(response.toString(), YDJHelpDetailsResponse.class);
                if(ydjResponse.code==200)
                {
                    Intent intent = new Intent(HelpItemRecyclerViewAdapter.this.context, HelpDetailsAvtivity.class);
                    intent.putExtra("title", ydjResponse.result.getArticleTitle());
                    intent.putExtra("content",ydjResponse.result.getArticleContent());
                    intent.putExtra("accessory",ydjResponse.result.getAccessoryUrl());
                    // If a details activity is already running in the task, the activities above
                    // it are closed rather than a second copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    HelpItemRecyclerViewAdapter.this.context.startActivity(intent);
                }else{
                    ToastUtil.showToast(ydjResponse.message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, so the user sees nothing after the tap.
                LogUtil.i("onErrorResponse", error.toString());
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onRemoteLogin() {

            }
        });
        // Logged out, the article request is not made: onNeedLogin has run instead.
        if (objectRequest != null) {
            httpRequest.addToRequestQueue(objectRequest);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        public final ImageView mImageView;
        /**
         * Reset on every bind and read by the click listener set in onBindViewHolder.
         */
        public HelpCateListBean.ContentBean mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = (TextView) view.findViewById(R.id.title_tv);
            mImageView = (ImageView) view.findViewById(R.id.image_icon);
        }
    }
}
