/*
 * Robolectric tests of the gold, income, withdrawal, ranking and task-centre screens, driven
 * against the test server reached through AppTestSupport, where each test logs in its own account.
 * Most tests seed the server-side user map (total_amount, diamond_detail, cash_detail and so on)
 * before opening a screen, then check both the screen and that map after each action. Static
 * helpers read texts, fill fields, unwrap list adapters, build list and task rows, find the latest
 * reward dialog and build records. weChatAnswers replays a WeChat SDK response through
 * MMessageActV2 and followStart into the app's wxapi activity. openMineTab and openWithdraw chain
 * screens through followStart, so a user must already be logged in when they are called.
 */
package com.ixletor.qupei.module.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletor.base.widget.NoScrollViewPager;
import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.R;
import com.ixletor.qupei.utils.WXTools;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.main.ContentWebViewActivity;
import com.ixletor.qupei.module.main.MainActivity;
import com.ixletor.qupei.module.main.SplashActivity;
import com.ixletor.qupei.module.mine.adapter.CashItemAdapter;
import com.ixletor.qupei.module.mine.adapter.IncomeItemAdapter;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixletor.qupei.AppTestSupport.followStart;
import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.AppTestSupport.login;
import static com.ixletor.qupei.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gold, income, withdrawal, ranking and task-centre jobs, each by a new user. */
@RunWith(RobolectricTestRunner.class)
public class GoldJobsTest {

    @Before
    public void setUp() throws Exception {
        // Only points at the server; each test then logs in with its own nick, and one test also
        // passes a phone number.
        AppTestSupport.pointAtServer();
    }

    /** The main screen on its mine tab, once the profile has arrived. */
    static MainActivity openMineTab() throws Exception {
        // setup() resumes the activity; the tab click is followed by a wait until MySelfInfo holds
        // the user info fetched from the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        idleUntil(() -> MySelfInfo.getInstance(main).getUserInfo() != null);
        return main;
    }

    /**
     * Throws ClassCastException if the id is not a TextView; the View overload below does the same
     * for list rows and fragment pages.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the field's whole text, as typing would.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
     * unwrapping it lets the instanceof checks see the app's own adapter class.
     */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Passes a null convertView, so every call builds a fresh row from the adapter's current data;
     * a test that re-reads a row after a click sees the updated state.
     */
    static View row(AdapterView<?> list, int i) {
        return ((ListAdapter) list.getAdapter()).getView(i, null, list);
    }

    /** The text of the latest reward dialog shown, or null. */
    static String reward() {
        // Walks the shown dialogs from newest to oldest and returns the text of the first one that
        // has a prompt_message_text view, which is the latest reward.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View t = shown.get(i).findViewById(R.id.prompt_message_text);
            if (t != null) {
                return ((TextView) t).getText().toString();
            }
        }
        return null;
    }

    /** WeChat's answer, sent the way the SDK delivers it to the app's wxapi entry activity. */
    static void weChatAnswers(BaseResp resp, String entry) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The target is <package>.wxapi.<entry>, e.g. ".wxapi.WXPayEntryActivity" for a payment
        // answer.
        args.targetClassName = args.targetPkgName + ".wxapi." + entry;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send only records the start of the entry activity; followStart launches it so that it
        // actually handles the response.
        followStart();
    }

    /**
     * Takes alternating keys and values: record("a", 1, "b", 2) gives {a=1, b=2} in that order. An
     * odd count throws ArrayIndexOutOfBoundsException on kv[i + 1], and a repeated key keeps its
     * last value.
     */
    static Map<String, Object> record(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void goldScreenListsProductsAndRechargeStaysUnpaid() throws Exception {
        Map<String, Object> user = login("", "金币一");
        // Running the splash screen loads the config; WeChat recharge status 2 is what the test
        // waits for before opening the gold screen, whose recharge button it then expects to be
        // visible.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil(() -> MySelfInfo.getInstance(RuntimeEnvironment.getApplication()).getStatusWxRecharge() == 2);
        MyGlodActivity gold = Robolectric.buildActivity(MyGlodActivity.class, new Intent().putExtra("total", "0")).setup().get();
        assertEquals("0", text(gold, R.id.total_txt));
        View recharge = gold.findViewById(R.id.btn_recharge);
        assertEquals(View.VISIBLE, recharge.getVisibility());
        recharge.performClick();
        ListView list = gold.findViewById(R.id.detail_list);
        // Clicking recharge loads three coin products; the first is 600 coins for ¥6.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        View first = row(list, 0);
        assertEquals("600金币", text(first, R.id.num));
        assertEquals("¥6", text(first, R.id.price));

        // Tapping a price places an order on the server and then hands the payment to WXTools.
        first.findViewById(R.id.price).performClick(); // order, then WXPay: no WeChat app answers
        idleUntil(() -> user.get("coin_orders") != null);
        // Reads the private payCallBack field of the WXTools singleton; a non-null value means the
        // app is waiting for a payment result.
        java.lang.reflect.Field waiting = WXTools.class.getDeclaredField("payCallBack"); // the app has paid through WXPay
        waiting.setAccessible(true);
        idleUntil(() -> waiting.get(WXTools.getInstance()) != null);
        // Only one order has been placed, so the first value in coin_orders is that order.
        Map<String, Object> order = ((Map<String, Map<String, Object>>) user.get("coin_orders")).values().iterator().next();
        assertEquals("1", order.get("coin_product_id"));

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(paid, "WXPayEntryActivity");
        // Comparing from Integer.valueOf(1) keeps this null-safe before the first status query has
        // been recorded.
        idleUntil(() -> Integer.valueOf(1).equals(order.get("queries")));
        // Even with an OK answer from WeChat, the order queried once still has status "1", the
        // total stays "0" and no coins are credited.
        assertNotEquals("充值完成", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(gold, R.id.total_txt));
        assertEquals("1", order.get("order_status"));
        assertNull(user.get("total_coin"));

        // The rank link on the gold screen must start RankListActivity.
        gold.findViewById(R.id.ranklist).performClick();
        assertTrue(followStart() instanceof RankListActivity);
    }

    @Test
    public void goldDetailsListTheSignInReward() throws Exception {
        login("", "金币二");
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        TextView sign = task.findViewById(R.id.task_btn_sign);
        // The sign button stays disabled until the task data has loaded, so waiting on isEnabled
        // avoids clicking too early.
        idleUntil(sign::isEnabled);
        sign.performClick();
        idleUntil(() -> "已签到".equals(sign.getText().toString()));

        GlodDetailsActivity details = Robolectric.buildActivity(GlodDetailsActivity.class).setup().get();
        ListView list = details.findViewById(R.id.details);
        // The only gold record after one sign-in is +10 coins with type "签到".
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("+10金币", text(row(list, 0), R.id.num));
        assertEquals("签到", text(row(list, 0), R.id.type));
    }

    @Test
    public void incomeShowsTotalsBothTabsShareAndWithdraw() throws Exception {
        Map<String, Object> user = login("", "收入一");
        // Today's date in the JVM's default zone and locale, so the seeded records fall on today
        // and the 8-diamond record becomes today's income.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        user.put("total_amount", "12.50");
        // One diamond income record (roll_flag 1) and one cash record (roll_flag 2); the first
        // shows as "+8钻石" on tab 1 and the second as "-5.00元" on tab 2.
        user.put("diamond_detail", new ArrayList<>(Arrays.asList(record("diamond_number", "8", "roll_flag", 1,
                "roll_name", "对战奖励", "create_time", today + " 10:00:00"))));
        user.put("cash_detail", new ArrayList<>(Arrays.asList(record("cash_number", "5.00", "roll_flag", 2,
                "roll_name", "提现", "create_time", today + " 11:00:00"))));
        openMineTab().findViewById(R.id.income).performClick();
        MyIncomeActivity income = (MyIncomeActivity) followStart();
        assertEquals("12.50元", text(income, R.id.total_top));
        idleUntil(() -> "昨日钻石汇率：100钻石 = 1元".equals(text(income, R.id.exchange_rate)));
        assertEquals("8", text(income, R.id.today_txt));

        ListView list = income.findViewById(R.id.detail_list);
        assertTrue(rows(list) instanceof IncomeItemAdapter);
        assertEquals("+8钻石", text(rows(list).getView(0, null, list), R.id.num));
        // The second tab swaps the same ListView's adapter to CashItemAdapter, which is why rows()
        // is read again.
        income.findViewById(R.id.income_tab2).performClick();
        assertTrue(rows(list) instanceof CashItemAdapter);
        assertEquals("-5.00元", text(rows(list).getView(0, null, list), R.id.num));

        // Share opens a popup asynchronously, hence the wait before checking that it shows.
        income.findViewById(R.id.share).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        income.findViewById(R.id.btn_crash).performClick();
        assertTrue(followStart() instanceof WithDrawalsActivity);
    }

    /** Mine tab, income, withdraw. */
    static WithDrawalsActivity openWithdraw() throws Exception {
        // Each followStart launches the screen the click before it started: income, then
        // withdrawal.
        openMineTab().findViewById(R.id.income).performClick();
        followStart().findViewById(R.id.btn_crash).performClick();
        return (WithDrawalsActivity) followStart();
    }

    @Test
    public void withdrawAsksForAnAccountThenLowersTheBalance() throws Exception {
        Map<String, Object> user = login("", "提现一");
        user.put("total_amount", "12.50");
        WithDrawalsActivity w = openWithdraw();
        assertEquals("12.50", text(w, R.id.money));
        AdapterView<?> grid = w.findViewById(R.id.carsh_type);
        idleUntil(() -> grid.getAdapter().getCount() == 4);
        // Picks grid item 1, which is 10.00; re-reading row 1 afterwards gives a fresh view that
        // shows "10.00元".
        grid.performItemClick(row(grid, 1), 1, 1);
        assertEquals("提现金额：￥10.00", text(w, R.id.crash));
        assertEquals("10.00元", ((TextView) row(grid, 1)).getText().toString());

        // With no bound account, submit starts AccountBindActivity instead of withdrawing.
        w.findViewById(R.id.submit).performClick(); // no account yet
        Activity bind = followStart();
        assertTrue(bind instanceof AccountBindActivity);
        type(bind, R.id.real_name, "张三");
        type(bind, R.id.real_phone, "13912345678");
        type(bind, R.id.real_idcard, "110101199003074512");
        bind.findViewById(R.id.submit).performClick();
        idleUntil(bind::isFinishing);
        // Delivers the bind screen's result code back to the withdrawal screen by hand, with no
        // data intent; the screen must then load and show the bound name and phone.
        shadowOf(w).receiveResult(new Intent(w, AccountBindActivity.class), shadowOf(bind).getResultCode(), null);
        idleUntil(() -> "张三".equals(text(w, R.id.user_name)));
        assertEquals("13912345678", text(w, R.id.user_phone));

        w.findViewById(R.id.submit).performClick();
        idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // 12.50 − 10.00 leaves 2.50: the screen shows "2.5" while the server record holds the
        // string "2.50".
        assertEquals("2.5", text(w, R.id.money));
        assertEquals("2.50", user.get("total_amount"));

        // Item 0 takes 1.00 here, because 2.50 goes to 1.50.
        grid.performItemClick(row(grid, 0), 0, 0); // a second withdrawal on the same screen
        w.findViewById(R.id.submit).performClick();
        idleUntil(() -> "1.50".equals(user.get("total_amount")));
        idleUntil(() -> "1.5".equals(text(w, R.id.money)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withdrawAccountIsSavedAndReturns100() throws Exception {
        Map<String, Object> user = login("", "提现二");
        // Built directly rather than started from the withdrawal screen, so only the result code
        // and the saved record are checked.
        AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        type(bind, R.id.real_name, "李四");
        type(bind, R.id.real_phone, "13812345678");
        // A 15-digit id number, which is accepted just like the 18-digit one in the previous test.
        type(bind, R.id.real_idcard, "110101900307451");
        bind.findViewById(R.id.submit).performClick();
        idleUntil(bind::isFinishing);
        // Result code 100 is what the withdrawal screen receives back after a successful bind.
        assertEquals(100, shadowOf(bind).getResultCode());
        Map<String, Object> account = (Map<String, Object>) user.get("withdraw_account");
        assertEquals("李四", account.get("real_name"));
        assertEquals("13812345678", account.get("phone"));
        assertEquals("110101900307451", account.get("id_card"));
    }

    /**
     * Returns the first fragment of the given class held by the rank screen, or fails the test.
     */
    static <T extends Fragment> T page(RankListActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no page " + cls);
    }

    /**
     * Scans every row for an exact rank_name match and returns the first one.
     */
    static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (name.equals(text(row, R.id.rank_name))) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void rankingShowsCashAndGoldTabs() throws Exception {
        // A second user made directly in server state without logging in, with cash and coins so
        // that it appears on both boards.
        Map<String, Object> top = server().state.newUser("", "榜首甲");
        top.put("total_amount", "88.00");
        top.put("total_coin", 500);
        login("", "排行一");
        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class).setup().get();
        View cashPage = page(rank, CrashFragment.class).getView();
        ListView cashList = cashPage.findViewById(R.id.ranklist);
        idleUntil(() -> cashList.getAdapter().getCount() > 0);
        // The header shows the logged-in user, who has no cash and is not ranked; it uses the
        // halfwidth "¥" while list rows use the fullwidth "￥", and the assertions match each
        // exactly.
        assertEquals("排行一", text(cashPage, R.id.name));
        assertEquals("未上榜", text(cashPage, R.id.rank));
        assertEquals("¥0.00", text(cashPage, R.id.crash));
        assertEquals("￥88.00", text(rowOf(cashList, "榜首甲"), R.id.rank_crash));

        // The coin button switches the non-swiping pager to page 1, where the coin board shows 0
        // for the user and 500 for the seeded leader.
        rank.findViewById(R.id.cion).performClick();
        assertEquals(1, ((NoScrollViewPager) rank.findViewById(R.id.content)).getCurrentItem());
        View coinPage = page(rank, CoinListFragment.class).getView();
        ListView coinList = coinPage.findViewById(R.id.ranklist);
        idleUntil(() -> coinList.getAdapter().getCount() > 0);
        assertEquals("0", text(coinPage, R.id.crash));
        assertEquals("500", text(rowOf(coinList, "榜首甲"), R.id.rank_crash));
    }

    @Test
    public void taskCentreSignInMarksTheDayAndShowsTheReward() throws Exception {
        login("", "任务一");
        openMineTab().findViewById(R.id.player_info_btn_task).performClick();
        TaskActivity task = (TaskActivity) followStart();
        TextView sign = task.findViewById(R.id.task_btn_sign);
        idleUntil(sign::isEnabled);
        assertEquals("签到", sign.getText().toString());
        // Before signing in, day 1 offers 10 coins and its claimed icon is hidden.
        assertEquals("10", text(task, R.id.task_sign_reward_gold_num_1));
        assertEquals("金币", text(task, R.id.task_sign_reward_type_1));
        assertEquals(View.GONE, task.findViewById(R.id.task_image_sign_already_reward_icon_1).getVisibility());
        sign.performClick();
        // After the sign-in, the reward dialog shows "10金币" and the button turns to a disabled
        // "已签到"; only day 1 gets its claimed icon.
        idleUntil(() -> "10金币".equals(reward()));
        assertEquals("已签到", sign.getText().toString());
        assertTrue(!sign.isEnabled());
        assertEquals(View.VISIBLE, task.findViewById(R.id.task_image_sign_already_reward_icon_1).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.task_image_sign_already_reward_icon_2).getVisibility());
    }

    /**
     * Builds a fresh child row for the given group and child and returns its action button, so
     * calling it again after a click shows the updated label.
     */
    static Button go(ExpandableListView lv, int group, int child) {
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        return a.getChildView(group, child, false, null, lv).findViewById(R.id.task_child_item_btn_battle);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void taskCentreTasksClaimShareOpenAndPlay() throws Exception {
        // The account is created with a phone number, so the first new-user task can already be
        // claimed.
        Map<String, Object> user = login("13700000001", "任务二");
        MainActivity main = openMineTab();
        main.findViewById(R.id.player_info_btn_task).performClick();
        TaskActivity task = (TaskActivity) followStart();
        ExpandableListView lv = task.findViewById(R.id.task_list_view);
        // The tasks load asynchronously; the wait ends once both groups are present.
        idleUntil(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
        View group = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
        assertEquals("新手任务", text(group, R.id.task_group_item_text_name));
        assertEquals(View.VISIBLE, group.findViewById(R.id.task_group_item_circle).getVisibility());

        Button claim = go(lv, 0, 0); // phone bound: the reward is ready
        assertEquals("领奖", claim.getText().toString());
        claim.performClick();
        idleUntil(() -> "100金币".equals(reward()));
        // After the 100-coin claim, the same task reads "已完成".
        assertEquals("已完成", go(lv, 0, 0).getText().toString());

        // Switching to the daily tab changes what the same list shows, so positions (1,0) and
        // (0,0) below refer to daily tasks.
        task.findViewById(R.id.task_btn_day_type).performClick();
        Button open = go(lv, 1, 0);
        assertEquals("去完成", open.getText().toString());
        open.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The task opens the server's activity page, built from the test server's base URL.
        assertEquals(server().state.baseUrl + "html/activity.html", web.getStringExtra("url"));

        Button share = go(lv, 0, 0);
        assertEquals("分享", share.getText().toString());
        share.performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_btn_wechat).performClick();
        // The share is completed by replaying a WeChat send response to WXEntryActivity, which
        // must lead to a 20-coin reward.
        weChatAnswers(new SendMessageToWX.Resp(), "WXEntryActivity");
        idleUntil(() -> "20金币".equals(reward()));
        // The test expects the server to store 3 as the flag for task 20901 after the share.
        assertEquals(Integer.valueOf(3), ((Map<String, Integer>) user.get("task_flags")).get("20901"));

        // Back on the new-user tab, "约战" must close the task screen and leave the main pager on
        // page 0.
        task.findViewById(R.id.task_btn_new_user_type).performClick();
        Button play = go(lv, 1, 0);
        assertEquals("约战", play.getText().toString());
        play.performClick();
        assertTrue(task.isFinishing());
        assertEquals(0, ((NoScrollViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void taskCentreBoxOpensThenCountsDown() throws Exception {
        login("", "任务三");
        // The controller is kept so that the test can destroy the screen at the end.
        ActivityController<TaskActivity> screen = Robolectric.buildActivity(TaskActivity.class).setup();
        TaskActivity task = screen.get();
        TextView next = task.findViewById(R.id.task_text_next_open_time);
        View box = task.findViewById(R.id.task_btn_box_reward);
        // The box label reads "开宝箱" once the box is available.
        idleUntil(() -> "开宝箱".equals(next.getText().toString()));
        assertTrue(box.isEnabled());
        assertEquals("宝箱每4小时开一次，不要错过哦\n收的徒弟越多，开宝箱获得的奖励越多", text(task, R.id.task_text_prize_interval));
        box.performClick();
        idleUntil(() -> "20金币".equals(reward()));
        // The countdown after opening must read 03:mm:ss or 04:mm:ss; for example "03:59:58"
        // matches, which allows for the time that passes just after opening a box that refills
        // every 4 hours.
        idleUntil(() -> next.getText().toString().matches("0[34]:[0-5]\\d:[0-5]\\d"));
        assertTrue(!box.isEnabled());
        screen.destroy(); // stops the countdown timer
    }
}
