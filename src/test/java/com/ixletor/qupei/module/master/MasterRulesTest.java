/*
 * Checks the rules under the master tab. A refreshable list moves between empty, error and
 * content, and its load-more footer says there is no more data only when a page comes up short.
 * Each of the three buttons selects a pager page and sets whether the top area is shown.
 * SharePicPopup fills its value and label from ShareData and the user's sex, and its background
 * from cached downloads. The list test makes requests fail by swapping the stored token for
 * "expired" and later restores it. Probe hosts RefreshBaseFragment in a bare FragmentActivity, so
 * rows can be fed through checkListLoaded and checkListError without the server.
 */
package com.ixletor.qupei.module.master;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.base.app.RefreshBaseFragment;
import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.module.master.adapter.ListApprenticeAdapter;
import com.ixletor.qupei.module.master.fragment.FragmentMasterApprentice;
import com.ixletor.qupei.module.master.model.ApprenticeData;
import com.ixletor.qupei.utils.ICallBack;
import com.ixletor.qupei.widget.SharePicPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.AppTestSupport.server;
import static com.ixletor.qupei.module.master.MasterJobsTest.apprentice;
import static com.ixletor.qupei.module.master.MasterJobsTest.list;
import static com.ixletor.qupei.AppTestSupport.login;
import static com.ixletor.qupei.module.master.MasterJobsTest.openMasterTab;
import static com.ixletor.qupei.module.master.MasterJobsTest.page;
import static com.ixletor.qupei.module.master.MasterJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the master tab rests on: list states, the page switch, the share picture's branches. */
@RunWith(RobolectricTestRunner.class)
public class MasterRulesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.pointAtServer();
    }

    @Test
    public void listShowsErrorThenRefreshesToContent() throws Exception {
        Map<String, Object> master = login("", "刷新师傅");
        FragmentActivity main = openMasterTab();
        main.findViewById(R.id.master_btn_apprentice).performClick();
        FragmentMasterApprentice page = page(main, FragmentMasterApprentice.class);
        idleUntil(() -> shows(page.getView(), "你还没有徒弟，快去收徒吧"));

        // The real token is kept so it can be restored after the failing refresh.
        String token = MySelfInfo.getInstance(main).getToken();
        MySelfInfo.getInstance(main).setToken("expired");
        page.onRefresh();
        // With an expired token the refresh fails, and with no rows yet the page shows its error
        // view; the view is looked up on every poll and may be absent until then.
        idleUntil(() -> page.getView().findViewById(com.ixletor.base.R.id.status_error_view) != null
                && page.getView().findViewById(com.ixletor.base.R.id.status_error_view).getVisibility() == View.VISIBLE);

        MySelfInfo.getInstance(main).setToken(token);
        apprentice(master, "刷出来的徒弟");
        SwipeRefreshLayout refresh = page.getView().findViewById(R.id.refresh_layout);
        // Setting the spinner on first lets the test wait for the page to turn it off when the
        // reload ends.
        refresh.setRefreshing(true);
        page.onRefresh();
        idleUntil(() -> !refresh.isRefreshing());
        assertTrue(shows(list(page), "刷出来的徒弟"));
        // A successful reload shows the new apprentice and hides the error view again.
        assertEquals(View.GONE, page.getView().findViewById(com.ixletor.base.R.id.status_error_view).getVisibility());

        MySelfInfo.getInstance(main).setToken("expired");
        refresh.setRefreshing(true);
        page.onRefresh();
        idleUntil(() -> !refresh.isRefreshing()); // a failed refresh stops the spinner too
        // Rows from the last good load stay in place after a failed refresh.
        assertTrue(shows(list(page), "刷出来的徒弟"));
    }

    /** A list page on RefreshBaseFragment's own adapter set-up, which adds the load-more row. */
    public static class Probe extends RefreshBaseFragment<ApprenticeData> {
        @Override
        protected void readIntent() {
        }

        @Override
        protected void initControls(Bundle savedInstanceState) {
            super.initControls(savedInstanceState);
            // The adapter is built on the fragment's inherited data list, so rows passed to
            // checkListLoaded show through it.
            initAdapter(new ListApprenticeAdapter(data));
        }

        @Override
        protected void initData() {
        }

        @Override
        public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        }

        void load(ApprenticeData... rows) {
            checkListLoaded(new ArrayList<>(Arrays.asList(rows)));
        }
    }

    @Test
    public void shortPageEndsLoadMoreAndFullPageKeepsIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Probe probe = new Probe();
        // commitNow attaches the fragment at once, so its view exists for the checks that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, probe).commitNow();
        ApprenticeData one = new ApprenticeData();
        one.setNick_name("一个");

        // No rows shows the empty view and checkListError shows the error view. One row counts as
        // a short page and ends load-more with the no-more-data footer; two rows count as a full
        // page, and the footer goes away.
        probe.load();
        assertTrue(probe.getView().findViewById(com.ixletor.base.R.id.status_empty_view).isShown());
        probe.checkListError();
        assertTrue(probe.getView().findViewById(com.ixletor.base.R.id.status_error_view).isShown());
        probe.load(one);
        assertTrue(shows(list(probe), "没有更多数据了"));
        probe.load(one, one);
        assertFalse(shows(list(probe), "没有更多数据了"));
        assertTrue(shows(list(probe), "一个"));
    }

    @Test
    public void radioButtonsSwitchPagesAndHideTheTopOnTheHelper() {
        login("", "翻页");
        FragmentActivity main = openMasterTab();
        ViewPager pager = main.findViewById(R.id.master_view_viewpager);
        View top = main.findViewById(R.id.master_top_view);
        int[] buttons = {R.id.master_btn_apprentice, R.id.master_btn_awaken_apprentice, R.id.master_btn_all_profit};
        // Apprentice selects page 1 and all-profit selects page 0, both with the top area shown;
        // the helper selects page 2 and hides the top area.
        int[] pages = {1, 2, 0};
        int[] topShown = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(topShown[i], top.getVisibility());
        }
    }

    /**
     * Callback that ignores both results, for popups whose share actions are never used here.
     */
    private static final ICallBack NONE = new ICallBack() {
        @Override
        public void handle(Object object) {
        }

        @Override
        public void shareType(int type) {
        }
    };

    private View picture(FragmentActivity main, int shareType, int battles, double amount, int picType) {
        // Only the fields these cases vary are set; the invite code is fixed at "QP1".
        ShareData data = new ShareData();
        data.invite_code = "QP1";
        data.share_type = shareType;
        data.battle_count = battles;
        data.total_amount = amount;
        data.pic_sub_type = picType;
        // A new popup for each call means each picture reflects the sex stored in MySelfInfo just
        // before it was built.
        SharePicPopup popup = new SharePicPopup(main, 100, NONE);
        popup.setData(data);
        return popup.getContentView();
    }

    private static String value(View picture) {
        return ((TextView) picture.findViewById(R.id.share_temp_text_value)).getText().toString();
    }

    private static int colour(Drawable d) {
        return ((GradientDrawable) d).getColor().getDefaultColor();
    }

    private int colourOf(FragmentActivity main, int res) {
        return colour(main.getResources().getDrawable(res));
    }

    /**
     * The label colour comes from the image drawable of share_info_temp_text, compared with the
     * GradientDrawable resource expected for each case.
     */
    private int label(View picture) {
        return colour(((ImageView) picture.findViewById(R.id.share_info_temp_text)).getDrawable());
    }

    @Test
    public void sharePictureFollowsShareTypeSexAndBackgroundType() throws Exception {
        login("", "分享规则");
        FragmentActivity main = openMasterTab();
        MySelfInfo.getInstance(main).setSex(1);
        // With sex 1: type 1 with 4 battles gives an empty value and the plain share_text label,
        // type 3 shows the battle count with the man's battle label, and type 2 shows the amount
        // with the man's amount label.
        View p = picture(main, 1, 4, 0, 0);
        assertEquals("", value(p));
        assertEquals(colourOf(main, R.drawable.share_text), label(p));
        p = picture(main, 3, 5, 0, 0);
        assertEquals("5", value(p));
        assertEquals(colourOf(main, R.drawable.share_temp_text_battle_man), label(p));
        p = picture(main, 2, 0, 12.5, 0);
        assertEquals("12.5", value(p));
        assertEquals(colourOf(main, R.drawable.share_temp_text_amount_man), label(p));
        MySelfInfo.getInstance(main).setSex(2);
        // With sex 2: type 4 gives the woman's amount label, and type 1 with 9 battles gives the
        // woman's battle label.
        assertEquals(colourOf(main, R.drawable.share_temp_text_amount_woman), label(picture(main, 4, 0, 5, 0)));
        assertEquals(colourOf(main, R.drawable.share_temp_text_battle_woman), label(picture(main, 1, 9, 0, 0)));
        p = picture(main, 5, 99, 99, 0); // the master tab's type: value and label as laid out
        assertEquals("", value(p));
        assertEquals(colourOf(main, R.drawable.share_text), label(p));

        // backgrounds of type 9: none cached keeps the layout's; a downloaded one is shown; a
        // cached path whose file is gone falls back to share_temp_1
        View bg = picture(main, 5, 0, 0, 9).findViewById(R.id.share_info_view);
        assertFalse(bg.getBackground() instanceof GradientDrawable);
        // Downloads share_9.png for background type 9 and waits until MySelfInfo's list for type 9
        // holds one path; a picture built after that shows it as a bitmap.
        HttpMethods.getInstance().downloadFileWithDynamicUrlSync(9, server().state.fileUrl("share_9.png"), new ArrayList<>());
        idleUntil(() -> MySelfInfo.getInstance(main).getShareViewImageMap(9).size() == 1);
        View shown = picture(main, 5, 0, 0, 9).findViewById(R.id.share_info_view);
        idleUntil(() -> shown.getBackground() instanceof BitmapDrawable);
        List<String> paths = MySelfInfo.getInstance(main).getShareViewImageMap(9);
        // Deleting the file leaves a stale path in the cache, which is the case that must fall
        // back to share_temp_1.
        assertTrue(new File(paths.get(0)).delete());
        bg = picture(main, 5, 0, 0, 9).findViewById(R.id.share_info_view);
        assertEquals(colourOf(main, R.drawable.share_temp_1), colour(bg.getBackground()));
    }
}
