/*
 * Drives a grid of user photos followed by an add tile. getCount adds one cell beyond the photos
 * unless their count equals max. getView loads each photo, or the changeuser drawable for the add
 * tile, into a fixed-size square with Glide. A tap calls onAddPic or onModifyPic on the registered
 * listener, and setCurrentPosition highlights one cell. getCount, getView and the click handlers
 * all read the shared photos field, so setData changes which index counts as the add tile.
 */
package com.ixletor.qupei.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixletor.base.utils.ScreenUtil;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.mine.model.UserPicData;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends BaseAdapter {
    private List<UserPicData.UserPicBean> photos = new ArrayList<UserPicData.UserPicBean>();
    private Context context;

    /**
     * -1 matches no position, so no cell is highlighted until setCurrentPosition is called.
     */
    private int currentPosition = -1;

    /**
     * Cap on photo cells: once photos.size() equals it, the add tile is no longer counted.
     */
    private int max;

    private onPicListener listener;

    public PicAdapter(Context context, List<UserPicData.UserPicBean> photos,int max){
        this.context = context;
        this.photos = photos;
        this.max = max;
    }

    public void setData(List<UserPicData.UserPicBean> photos){
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With max 6, three photos give 4 cells, the last being the add tile, while six photos
        // give exactly 6 photo cells. A null list gives a single cell, the add tile.
        int count = 1;
        if(photos!=null){
            count = max == photos.size() ?max : photos.size() + 1;
        }else{
            // Replacing null with an empty list lets getView and the click handler call
            // photos.size() without a null check.
            photos = new ArrayList<UserPicData.UserPicBean>();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_item_view,parent,false);
            holder.pic_thumb = (ImageView) convertView.findViewById(R.id.photo_item_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The same value is used for width and height, so every cell is square. The params are
        // cast to RelativeLayout's type, so the image's parent in photo_item_view must be a
        // RelativeLayout.
        int s = ScreenUtil.getRealWidth(context,174);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pic_thumb.getLayoutParams();
        params.width = s;
        params.height = s;
        holder.pic_thumb.setLayoutParams(params);


        // The cell at index photos.size() is the add tile. It exists only while getCount has added
        // the extra cell.
        if(position==photos.size()){
            Glide.with(context).asBitmap().load(R.drawable.changeuser).into(holder.pic_thumb);
        }else{
            Glide.with(context).load(photos.get(position).getPic_url()).into(holder.pic_thumb);
        }

        // Both branches set a background so that a recycled cell drops a highlight left over from
        // its earlier position.
        if(position == currentPosition){
            holder.pic_thumb.setBackgroundResource(R.drawable.corner_stroke_little_main);
        }else{
            holder.pic_thumb.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        holder.pic_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photos.size() is read when the tap happens, so after setData the check uses the
                // new list.
                if(position==photos.size()){
                    if(listener!=null){
                        listener.onAddPic();
                    }
                }else{
                    if(listener!=null){
                        listener.onModifyPic(position);
                    }
                }
            }
        });
        return convertView;
    }

    static class ViewHolder{
        ImageView pic_thumb;
    }

    public interface onPicListener{
        void onAddPic();
        void onModifyPic(int position);
    }

    public void setOnPicListener(onPicListener listener){
        this.listener = listener;
    }

}
