/*
 * Switches between two ranking pages in a NoScrollViewPager, with CrashFragment at index 0 and
 * CoinListFragment at index 1, while the crash and cion text views act as tabs. A tab tap styles
 * that tab and moves the pager. The page-change listener then styles again from the selected page,
 * so the tab looks follow the page whichever way it changed. readIntent finds the views before it
 * adds listeners and builds the pages.
 */
package com.ixletor.qupei.module.mine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.widget.NoScrollViewPager;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.main.adapter.TabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

//收入排行榜
public class RankListActivity extends BaseActivity implements View.OnClickListener{
    private static final String TXT_NOR = "#FFD71B";
    private static final String TXT_SEL = "#432400";
    private TextView crash;
    private TextView cion;
    private NoScrollViewPager content;
    private List<Fragment> mlist;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_list;
    }

    @Override
    protected void readIntent() {
        initView();
        addListener();
        initFragment();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        crash = (TextView) findViewById(R.id.crash);
        cion = (TextView) findViewById(R.id.cion);
        content = (NoScrollViewPager) findViewById(R.id.content);
        // onPageSelected keeps the tab styling in step with page changes, including those made
        // through setCurrentItem.
        content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchTab(position);
            }
        });
        setTitleTxt("收入排行榜");
    }

    /*
     * 初始化fragment
     * */
    private void initFragment() {
        // List order sets the page indices that onClick and switchTab rely on: 0 is the crash page
        // and 1 the coin page.
        mlist = new ArrayList<>();
        mlist.add(new CrashFragment());
        mlist.add(new CoinListFragment());
        content.setAdapter(new TabFragmentPagerAdapter(
                getSupportFragmentManager(), mlist));
    }

    /*
     * 添加监听
     * */
    private void addListener() {
        crash.setOnClickListener(this);
        cion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.crash:
                // The tab is styled first and then the page is moved. If the page actually
                // changes, onPageSelected calls switchTab again with the same index.
                switchTab(0);
                content.setCurrentItem(0);
                break;
            case R.id.cion:
                switchTab(1);
                content.setCurrentItem(1);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Resets both tabs to the normal text color and a transparent background, then highlights the
     * tab at index. Any index other than 0 or 1 leaves both tabs in the normal style.
     */
    private void switchTab(int index)
    {
        //正常TAB的颜色
        crash.setTextColor(Color.parseColor(TXT_NOR));
        cion.setTextColor(Color.parseColor(TXT_NOR));
        crash.setBackgroundColor(getResources().getColor(R.color.transparent));
        cion.setBackgroundColor(getResources().getColor(R.color.transparent));
        //选中TAB的颜色
        switch (index)
        {
            case 0:
                crash.setTextColor(Color.parseColor(TXT_SEL));
                crash.setBackgroundResource(R.drawable.corner_mid_main);
                break;
            case 1:
                cion.setTextColor(Color.parseColor(TXT_SEL));
                cion.setBackgroundResource(R.drawable.corner_mid_main);
                break;
        }
    }
}
