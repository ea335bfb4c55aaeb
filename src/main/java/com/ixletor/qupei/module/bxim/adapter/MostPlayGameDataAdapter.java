/*
 * Binds a list of most-played game entries into a RecyclerView, one row per entry showing a game
 * picture and a name. The adapter keeps the list it receives in the constructor. onBindViewHolder
 * passes the entry at each position to the holder's refresh. refresh loads the picture through the
 * adapter's loadImg and sizes the icon and name text with ScreenUtil. Each row view is also given
 * its holder as a click listener when it is created.
 */
package com.ixletor.qupei.module.bxim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ixletor.base.utils.ScreenUtil;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.bxim.model.MostPlayGameData;

import java.util.ArrayList;
import java.util.List;

public class MostPlayGameDataAdapter extends RecyclerView.Adapter<MostPlayGameDataAdapter.MostPlayGameViewHolder> {

    /**
     * The empty initial list is replaced in the constructor by the caller's own list object, so
     * setData's clear and addAll change that caller's list.
     */
    private List<MostPlayGameData.MostPlayGameBean> mData = new ArrayList<>();

    private final Context context;

    public MostPlayGameDataAdapter(Context context, List<MostPlayGameData.MostPlayGameBean> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public MostPlayGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bx_most_play_game_item, parent, false);

        MostPlayGameViewHolder holder = new MostPlayGameViewHolder(this, view);
        // The holder itself receives clicks on the whole row view, one listener instance per
        // holder.
        view.setOnClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(MostPlayGameViewHolder holder, int position) {
        MostPlayGameData.MostPlayGameBean item = mData.get(position);
        holder.refresh(item, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    public MostPlayGameData.MostPlayGameBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces the contents in place rather than swapping the list reference.
     */
    public void setData(List<MostPlayGameData.MostPlayGameBean> data) {
        mData.clear();
        mData.addAll(data);
    }


    public void loadImg(String path, ImageView imgView) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.nim_avatar_default)  //占位符
                .error(R.drawable.nim_avatar_default);

        // Glide is bound to the application context, so the load is not tied to a screen's
        // lifecycle. The default avatar shows while loading and again if the load fails.
        RequestBuilder requestBuilder = Glide.with(context.getApplicationContext()).asDrawable();
        requestBuilder.load(path).apply(requestOptions).into(imgView);
    }

    /**
     * Inner (non-static) class so refresh can call the adapter's loadImg and read its context.
     */
    public class MostPlayGameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MostPlayGameDataAdapter adapter;
        public ImageView gameIcon;
        public TextView gameName;

        public MostPlayGameViewHolder(MostPlayGameDataAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.inflate(itemView);
        }

        @Override
        public void onClick(View v) {

        }

        public void inflate(View itemView) {
            gameIcon = (ImageView) itemView.findViewById(R.id.game_icon);
            gameName = (TextView) itemView.findViewById(R.id.most_game_name);
        }

        public void refresh(MostPlayGameData.MostPlayGameBean gameInfo, int position) {
            loadImg(gameInfo.getPic_url(), gameIcon);
            // The cast requires the icon's parent in bx_most_play_game_item to be a LinearLayout;
            // otherwise it throws ClassCastException.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gameIcon.getLayoutParams();

            // Both sides use the same value, giving a square icon. The params object is changed
            // and then set back so the view lays itself out again.
            int width = ScreenUtil.getRealWidth(context, 160);
            int height = ScreenUtil.getRealWidth(context, 160);

            linearParams.width = width;
            linearParams.height = height;
            gameIcon.setLayoutParams(linearParams);

            // COMPLEX_UNIT_PX makes the value from ScreenUtil a raw pixel count rather than sp.
            gameName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.getRealWidth(context, 22));
            gameName.setText(gameInfo.getGame_name());
        }

    }

}
