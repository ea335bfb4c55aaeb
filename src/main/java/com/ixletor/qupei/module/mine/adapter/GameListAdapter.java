/*
 * Lists games with icon and name using the view-holder pattern. A new row is inflated from
 * item_game_list and its two child views are cached in a ViewHolder tag. A recycled row reuses
 * that holder, so findViewById runs once per row view.
 */
package com.ixletor.qupei.module.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.game.model.GameInfo;

import java.util.List;

/**
 * One row per game on the play guide: its icon and name. Row position is the list index.
 */
public class GameListAdapter extends BaseAdapter {
    private Activity activity;
    private List<GameInfo> gameList;

    public GameListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void updateData(List<GameInfo> gameList) {
        this.gameList = gameList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Empty until updateData supplies a list; a null list counts as zero rows.
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public Object getItem(int i) {
        return gameList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GameInfo game = gameList.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the list does not apply the row root's layout
            // parameters from XML.
            view = View.inflate(activity, R.layout.item_game_list, null);
            holder.icon = view.findViewById(R.id.game_list_icon);
            holder.name = view.findViewById(R.id.game_list_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Glide loads the icon on every bind, recycled or not, so a reused row replaces the
        // previous game's picture.
        Glide.with(activity).load(game.getIcon_url()).into(holder.icon);
        holder.name.setText(game.getGame_name());
        return view;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
