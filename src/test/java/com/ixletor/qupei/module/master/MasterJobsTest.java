/*
 * Exercises the master tab of the main screen as a new user would. It covers the invite code and
 * rotating notices, the profit ranking, the apprentice list, the helper page's coloured steps, the
 * share picture sent to WeChat, and the invite-code screen. Users and apprentices are written
 * straight into the test server's state, and the app reads them back through its requests, so each
 * check waits with idleUntil until the answer shows in a view. The static helpers are shared with
 * MasterRulesTest: openMasterTab opens the tab, page finds a pager's child fragment, layout forces
 * a 720x1280 pass, and list and shows search the laid-out rows for a text.
 */
package com.ixletor.qupei.module.master;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletor.base.widget.VerticalTextview;
import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.main.MainActivity;
import com.ixletor.qupei.module.master.fragment.FragmentMasterApprentice;
import com.ixletor.qupei.module.master.fragment.FragmentMasterListProfit;
import com.ixletor.qupei.module.master.fragment.MasterHelperFragment;
import com.ixletor.qupei.module.mine.InviteCodeInfoActivity;
import com.ixletor.qupei.utils.WXTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.ixletor.qupei.AppTestSupport.followStart;
import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.AppTestSupport.login;
import static com.ixletor.qupei.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The master tab's jobs, each by a new user from the main screen's master tab. */
@RunWith(RobolectricTestRunner.class)
public class MasterJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.pointAtServer();
    }

    /** A new user who entered the master's invite code. */
    static Map<String, Object> apprentice(Map<String, Object> master, String nick) {
        // All four writes happen under the state's lock, so code that synchronizes on the same
        // object never sees the new user without its inviter.
        synchronized (server().state) {
            Map<String, Object> a = server().state.newUser("", nick);
            // The apprentice is linked to the master by user_id. The ranking and apprentice-list
            // tests count on this link and on each apprentice contributing "1.00".
            a.put("inviter", master.get("user_id"));
            a.put("invite_time", "2018-06-02");
            a.put("contribute_amount", "1.00");
            return a;
        }
    }

    /** The main screen with its master tab chosen. */
    static FragmentActivity openMasterTab() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_master).performClick();
        return main;
    }

    static <T extends Fragment> T page(FragmentActivity main, Class<T> cls) {
        layout(main.getWindow().getDecorView()); // the pager adds its pages when laid out
        // Searches only the child fragments of NewMasterFragment. It throws AssertionError when no
        // page of the class exists yet, so callers ask only after the tab is open.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewMasterFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(p)) return cls.cast(p);
                }
            }
        }
        throw new AssertionError("no page " + cls);
    }

    /** Whether a shown TextView under root has exactly this text. */
    static boolean shows(View root, String text) {
        // A hidden view hides its whole subtree. The match must be exact, so "2" matches neither
        // "2.0" nor "12".
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void layout(View v) {
        // Fixed EXACTLY specs make the RecyclerView and ViewPager create their children the same
        // way on every run, whatever screen Robolectric reports.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    /** The list, its rows laid out. */
    static RecyclerView list(Fragment page) {
        RecyclerView rv = page.getView().findViewById(R.id.list_content);
        // The layout is run again on each call, so rows from a load that finished after the last
        // call become children.
        layout(rv);
        return rv;
    }

    @Test
    public void masterTabShowsInviteCodeNoticesAndRules() throws Exception {
        Map<String, Object> user = login("", "师傅一");
        FragmentActivity main = openMasterTab();
        // The expected code is "QP" followed by the user id; for example, user id 7 gives "QP7",
        // and the label must read the full-width-colon prefix plus that code.
        String code = "QP" + user.get("user_id");
        TextView codeText = main.findViewById(R.id.master_text_my_invite_code);
        idleUntil(() -> ("我的邀请码：" + code).equals(codeText.getText().toString()));
        assertEquals(code, MySelfInfo.getInstance(main).getInviteCode());

        View notice = main.findViewById(R.id.notice);
        idleUntil(() -> notice.getVisibility() == View.VISIBLE);
        VerticalTextview message = main.findViewById(R.id.master_text_message);
        Set<String> seen = new HashSet<>();
        // Four samples, with 3 s of main-looper time after each, cover 12 s, so several notices
        // rotate through the VerticalTextview before the set is checked.
        for (int i = 0; i < 4; i++) { // the next notice comes every 3 s
            seen.add(((TextView) message.getCurrentView()).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        }
        assertTrue(seen.toString(), seen.contains("小鱼\t刚收了一个徒弟，获得奖励\t2.00元"));

        main.findViewById(R.id.master_rule).performClick();
        assertTrue(followStart() instanceof MasterRuleActivity);
    }

    @Test
    public void profitRankingListsMastersByIncome() throws Exception {
        Map<String, Object> master = login("", "榜上师傅");
        apprentice(master, "徒弟甲");
        apprentice(master, "徒弟乙");
        FragmentActivity main = openMasterTab();
        FragmentMasterListProfit profit = page(main, FragmentMasterListProfit.class);
        // Child 0 of the list is not a master entry, so the scan starts at 1 and the row at index
        // i must show rank i.
        idleUntil(() -> list(profit).getAdapter().getItemCount() > 1);
        RecyclerView rv = list(profit);
        boolean found = false;
        for (int i = 1; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (shows(row, "榜上师傅")) {
                // Two apprentices at "1.00" each give the master a count of 2 and an income of
                // 2.0.
                assertTrue(shows(row, "2"));
                assertTrue(shows(row, "2.0"));
                assertTrue(shows(row, String.valueOf(i)));
                found = true;
            }
        }
        assertTrue(found);
    }

    @Test
    public void apprenticesShowEmptyThenTheInvitedUsers() throws Exception {
        Map<String, Object> master = login("", "新师傅");
        FragmentActivity main = openMasterTab();
        // The apprentice button switches the pager to the apprentice page; a master with no
        // apprentices gets the empty-list text.
        main.findViewById(R.id.master_btn_apprentice).performClick();
        FragmentMasterApprentice page = page(main, FragmentMasterApprentice.class);
        idleUntil(() -> shows(page.getView(), "你还没有徒弟，快去收徒吧"));

        apprentice(master, "小徒弟");
        // Leaving for the profit page and coming back makes the apprentice page visible again,
        // which triggers the reload that picks up the new apprentice.
        main.findViewById(R.id.master_btn_all_profit).performClick();
        main.findViewById(R.id.master_btn_apprentice).performClick(); // visible again: reloads
        idleUntil(() -> shows(list(page), "小徒弟"));
        // Child 1 is the first apprentice row, showing the contribution and the invite date that
        // apprentice() set.
        assertTrue(shows(list(page).getChildAt(1), "1.00"));
        assertTrue(shows(list(page).getChildAt(1), "2018-06-02"));
    }

    @Test
    public void helperPageColoursItsSteps() throws Exception {
        login("", "看步骤");
        FragmentActivity main = openMasterTab();
        main.findViewById(R.id.master_btn_awaken_apprentice).performClick();
        View helper = page(main, MasterHelperFragment.class).getView();
        int red = main.getResources().getColor(R.color.master_apprentice_red_color);
        int[] ids = {R.id.master_apprentice_text_step1, R.id.master_apprentice_text_step2, R.id.master_apprentice_text_step3};
        String[] parts = {"①赚钱", "②我要收徒", "③微信或朋友圈"};
        for (int i = 0; i < 3; i++) {
            // Each step's text must carry exactly one ForegroundColorSpan in the red resource
            // colour, and it must cover exactly the quoted lead-in of that step.
            Spanned text = (Spanned) ((TextView) helper.findViewById(ids[i])).getText();
            ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals(red, spans[0].getForegroundColor());
            assertEquals(parts[i], text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        }
    }

    @Test
    public void shareBuildsThePictureAndHandsItToWeChat() throws Exception {
        Map<String, Object> user = login("", "分享者");
        FragmentActivity main = openMasterTab();
        main.findViewById(R.id.master_btn_an_apprentice).performClick();
        // The share popup appears only after the tab's data has been loaded, so the test waits for
        // it before reading the picture.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View picture = popup.getContentView();
        assertEquals("我的邀请码:QP" + user.get("user_id"),
                ((TextView) picture.findViewById(R.id.share_temp_text_invite_code)).getText().toString());
        assertEquals("分享者", ((TextView) picture.findViewById(R.id.share_text_user_name)).getText().toString());

        picture.findViewById(R.id.share_btn_wechat).performClick();
        // Tapping WeChat hides the button row in the picture and dismisses the popup.
        assertEquals(View.GONE, picture.findViewById(R.id.share_btn_view).getVisibility());
        assertTrue(!popup.isShowing());
        // WXShareImage keeps the callback for WeChat's answer; no WeChat app here, so none comes
        Field waiting = WXTools.class.getDeclaredField("shareCallBack");
        waiting.setAccessible(true);
        assertNotNull(waiting.get(WXTools.getInstance()));
    }

    @Test
    public void inviteCodeInfoCopiesTheCodeAndShares() throws Exception {
        Map<String, Object> user = login("", "复制者");
        FragmentActivity main = openMasterTab();
        String code = "QP" + user.get("user_id");
        TextView codeText = main.findViewById(R.id.master_text_my_invite_code);
        // The invite code arrives from the server, so the test waits until the label ends with it
        // before clicking it.
        idleUntil(() -> codeText.getText().toString().endsWith(code));
        codeText.performClick();
        Activity info = followStart();
        assertTrue(info instanceof InviteCodeInfoActivity);

        info.findViewById(R.id.invite_code_info_btn_copy_code).performClick();
        ClipboardManager cm = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare code, without the label's prefix, and a toast confirms the
        // copy.
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.invite_code_info_btn_share).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View picture = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Sharing from this screen builds the same picture as the tab, with the ASCII-colon
        // prefix, unlike the tab label's full-width colon.
        assertEquals("我的邀请码:" + code,
                ((TextView) picture.findViewById(R.id.share_temp_text_invite_code)).getText().toString());
    }
}
