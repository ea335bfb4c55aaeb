/*
 * Checks the withdrawal-account form, the withdrawal amount grid and the task screen's sign-in
 * streak and prize box under Robolectric. Each test logs in a new user and edits fields of the
 * user map that login returns to set up the state it needs. It then opens the screen and polls
 * with idleUntil until the replies appear on screen. Refused input is checked through the latest
 * toast, and by showing that the user map was not changed. The helpers type, row and openWithdraw
 * come from GoldJobsTest.
 */
package com.ixletor.qupei.module.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.AppTestSupport.login;
import static com.ixletor.qupei.module.mine.GoldJobsTest.row;
import static com.ixletor.qupei.module.mine.GoldJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the gold, withdrawal and task screens hold. */
@RunWith(RobolectricTestRunner.class)
public class GoldRulesTest {

    /**
     * Runs pointAtServer before every test, ahead of building any activity, so each screen starts
     * from the same server setup.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.pointAtServer();
    }

    /**
     * Fills the three fields, taps submit and returns the newest toast text, read straight after
     * the click without idling.
     */
    private static String submitAccount(AccountBindActivity bind, String name, String phone, String id) {
        type(bind, R.id.real_name, name);
        type(bind, R.id.real_phone, phone);
        type(bind, R.id.real_idcard, id);
        bind.findViewById(R.id.submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountNeedsNamePhoneAndIdCard() {
        // The map is the server's record of this user; the last assertion uses it to show that no
        // refused submit stored an account.
        Map<String, Object> user = login("", "规则一");
        AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        assertEquals("姓名不能为空", submitAccount(bind, "", "13912345678", "110101199003074512"));
        // A number starting with 1 then 2 is refused, and so is the ten-digit number on the next
        // line, so the check covers both the second digit and the length of eleven.
        assertEquals("手机号码格式不正确", submitAccount(bind, "张三", "12912345678", "110101199003074512"));
        assertEquals("手机号码格式不正确", submitAccount(bind, "张三", "1391234567", "110101199003074512"));
        assertEquals("请输入身份证号", submitAccount(bind, "张三", "13912345678", ""));
        // Seventeen digits are refused; on the next line eighteen digits are refused too, because
        // the month field inside the number reads 13.
        assertEquals("身份证格式不正确", submitAccount(bind, "张三", "13912345678", "11010119900307451"));
        assertEquals("身份证格式不正确", submitAccount(bind, "张三", "13912345678", "110101199013074512"));
        // After six refusals the form must still be open and the server must hold no
        // withdraw_account.
        assertFalse(bind.isFinishing());
        assertNull(user.get("withdraw_account"));
    }

    @Test
    public void withdrawNeedsAChosenAmountAndHighlightsIt() throws Exception {
        // A balance of 3.00 is set, yet submitting with no option picked must still be stopped.
        login("", "规则二").put("total_amount", "3.00");
        WithDrawalsActivity w = GoldJobsTest.openWithdraw();
        AdapterView<?> grid = w.findViewById(R.id.carsh_type);
        // Waits for the four amount options to load before tapping, so the clicks land on real
        // rows.
        idleUntil(() -> grid.getAdapter().getCount() == 4);
        w.findViewById(R.id.submit).performClick();
        assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());

        // Picks the third option at position 2, then compares it with row 0 by text colour and by
        // the resource the background drawable came from; both must differ for the choice to count
        // as highlighted.
        grid.performItemClick(row(grid, 2), 2, 2);
        TextView chosen = (TextView) row(grid, 2);
        TextView other = (TextView) row(grid, 0);
        assertNotEquals(chosen.getCurrentTextColor(), other.getCurrentTextColor());
        assertNotEquals(shadowOf(chosen.getBackground()).getCreatedFromResId(),
                shadowOf(other.getBackground()).getCreatedFromResId());
        // The third option is worth 20.00, and the summary line shows it with the currency prefix.
        assertEquals("提现金额：￥20.00", ((TextView) w.findViewById(R.id.crash)).getText().toString());
    }

    /**
     * Builds the task screen and waits until the sign button shows either of its two labels, which
     * marks that the sign-in status has been applied; the controller is returned so a caller could
     * destroy it.
     */
    private static ActivityController<TaskActivity> openTasks() throws Exception {
        ActivityController<TaskActivity> c = Robolectric.buildActivity(TaskActivity.class).setup();
        TextView sign = c.get().findViewById(R.id.task_btn_sign);
        idleUntil(() -> "签到".equals(sign.getText().toString()) || "已签到".equals(sign.getText().toString()));
        return c;
    }

    /**
     * Counts how many of the seven day-reward icons are visible, which is how the screen shows the
     * current streak.
     */
    private static int marked(TaskActivity task) {
        int[] ids = {R.id.task_image_sign_already_reward_icon_1, R.id.task_image_sign_already_reward_icon_2,
                R.id.task_image_sign_already_reward_icon_3, R.id.task_image_sign_already_reward_icon_4,
                R.id.task_image_sign_already_reward_icon_5, R.id.task_image_sign_already_reward_icon_6,
                R.id.task_image_sign_already_reward_icon_7};
        int n = 0;
        for (int id : ids) {
            if (task.findViewById(id).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /**
     * Formats today moved by offsetDays whole days as yyyy-MM-dd in the default time zone;
     * offsetDays is a long, so the millisecond product is computed in long arithmetic, and -1
     * gives yesterday.
     */
    private static String day(long offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offsetDays * 24 * 3600 * 1000));
    }

    @Test
    public void signInGoesOnFromYesterdayRestartsAfterAGapAndOncePerDay() throws Exception {
        Map<String, Object> user = login("", "规则三");
        // A sign-in yesterday at level 3 keeps the streak alive: three icons show, and one sign-in
        // raises the level to 4 and stores today's date.
        user.put("last_sign_in_date", day(-1));
        user.put("sign_in_level", 3);
        TaskActivity task = openTasks().get();
        assertEquals(3, marked(task));
        task.findViewById(R.id.task_btn_sign).performClick();
        idleUntil(() -> marked(task) == 4);
        assertEquals(4, user.get("sign_in_level"));
        assertEquals(day(0), user.get("last_sign_in_date"));

        // A second screen on the same day must show the signed label with the button disabled, and
        // the streak stays at 4.
        TaskActivity again = openTasks().get();
        TextView sign = again.findViewById(R.id.task_btn_sign);
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        assertEquals(4, marked(again));

        // A last sign-in two days back breaks the streak: the screen shows no icons, and the next
        // sign-in restarts at level 1 instead of 5.
        user.put("last_sign_in_date", day(-2));
        TaskActivity gap = openTasks().get();
        assertEquals(0, marked(gap));
        gap.findViewById(R.id.task_btn_sign).performClick();
        idleUntil(() -> marked(gap) == 1);
        assertEquals(1, user.get("sign_in_level"));
    }

    @Test
    public void boxCountsDownAndStaysShutUntilItsInterval() throws Exception {
        Map<String, Object> user = login("", "规则四");
        // opened so long ago that 1 h 2 min 5 s are left (less by the time the screen asks)
        user.put("last_prize_time", System.currentTimeMillis() / 1000 - (4 * 3600 - 3725));
        ActivityController<TaskActivity> c = Robolectric.buildActivity(TaskActivity.class).setup();
        TaskActivity task = c.get();
        TextView next = task.findViewById(R.id.task_text_next_open_time);
        // With a four-hour interval, 4 × 3600 − (4 × 3600 − 3725) = 3725 s remain, that is
        // 01:02:05, so the pattern allows anything from 01:00:xx to 01:02:xx as seconds pass
        // before the first render.
        idleUntil(() -> next.getText().toString().matches("01:0[0-2]:[0-5]\\d"));
        View box = task.findViewById(R.id.task_btn_box_reward);
        // While time remains, the box button is disabled.
        assertFalse(box.isEnabled());
        String first = next.getText().toString();
        // Waits for one tick; because hh:mm:ss is fixed-width, the later text sorts lower as a
        // plain string.
        idleUntil(() -> !first.equals(next.getText().toString()));
        assertTrue(next.getText().toString().compareTo(first) < 0);

        Object last = user.get("last_prize_time");
        // The click still reaches the handler; the refusal toast must arrive and last_prize_time
        // must keep its old value.
        box.performClick(); // the server refuses too
        idleUntil(() -> "宝箱还没到开启时间".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(last, user.get("last_prize_time"));
        // Destroys the first screen so its countdown stops before the second setup.
        c.destroy();

        // two seconds left: the box opens when the countdown ends
        user.put("last_prize_time", System.currentTimeMillis() / 1000 - (4 * 3600 - 2));
        ActivityController<TaskActivity> soon = Robolectric.buildActivity(TaskActivity.class).setup();
        TextView soonNext = soon.get().findViewById(R.id.task_text_next_open_time);
        // Waits through the last seconds, then for the label to switch to the open text, after
        // which the box button must be enabled.
        idleUntil(() -> soonNext.getText().toString().startsWith("00:00:0"));
        idleUntil(() -> "开宝箱".equals(soonNext.getText().toString()));
        assertTrue(soon.get().findViewById(R.id.task_btn_box_reward).isEnabled());
        soon.destroy();
    }
}
