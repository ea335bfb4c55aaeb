package com.ixletor.qupei.module.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.FileUtils;
import com.ixletor.base.utils.StringUtils;
import com.ixletor.base.widget.NoScrollViewPager;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.main.adapter.TabFragmentPagerAdapter;
import com.ixletor.qupei.module.match.MatchFragment;
import com.ixletor.qupei.module.mine.MineFragment;
import com.ixletor.qupei.module.master.NewMasterFragment_;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen after login: the match, master and mine tabs over a tab bar.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MineFragment.CallBackValue {

    /** Where the camera writes a new head picture taken from the mine tab. */
    public static String head_img = FileUtils.getImagePath() + File.separator + "head.jpg";

    private NoScrollViewPager pager;
    private TextView[] tabs;
    private MineFragment mineFragment = new MineFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean showTitlebar() {
        return false;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        tabs = new TextView[]{(TextView) findViewById(R.id.main_tab_match),
                (TextView) findViewById(R.id.main_tab_master), (TextView) findViewById(R.id.main_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        pager = (NoScrollViewPager) findViewById(R.id.main_pager);
        pager.setOffscreenPageLimit(tabs.length - 1);
        pager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), createTabs()));
        selectTab(0);
    }

    /**
     * The tab pages in tab bar order.
     */
    private List<Fragment> createTabs() {
        List<Fragment> list = new ArrayList<>();
        list.add(new MatchFragment()); // match
        list.add(NewMasterFragment_.builder().build()); // master
        list.add(mineFragment);
        return list;
    }

    private void selectTab(int index) {
        pager.setCurrentItem(index, false);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    /**
     * "home_pager_N" (banners, tasks, the mine tab's invite button) opens a tab: 1 match,
     * 3 master (where friends are invited), 4 mine. Other strings are not for this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePager(String event) {
        if ("home_pager_1".equals(event)) {
            selectTab(0);
        } else if ("home_pager_3".equals(event)) {
            selectTab(1);
        } else if ("home_pager_4".equals(event)) {
            selectTab(2);
        }
    }

    /** The mine tab's new-task flag; the tab shows it itself. */
    @Override
    public void SendMessageValue(int newTaskFlag) {
    }

    /** The mine tab's head picture: 1 from the gallery, 2 from the camera into head_img. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            String path = requestCode == 1 ? StringUtils.getPath(this, data) : head_img;
            if (path != null && new File(path).exists()) {
                mineFragment.getCutPicHead(BitmapFactory.decodeFile(path), new File(path));
            }
        }
    }
}
