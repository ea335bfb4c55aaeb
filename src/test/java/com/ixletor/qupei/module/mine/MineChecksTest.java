/*
 * Checks what the profile edit screen, the invite code screen and the settings update check refuse
 * or accept. Each check reads the latest toast and the server-side user map or version entry. A
 * refused save must leave the user map unchanged, while accepted saves are awaited with the toast
 * helper from MineJobsTest. The version test rewrites the server's shared version entry and
 * restores it in a finally block, so later tests see the same values.
 */
package com.ixletor.qupei.module.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.R;
import com.ixletor.qupei.utils.updater.CheckUpdator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.AppTestSupport.server;
import static com.ixletor.qupei.module.mine.MineJobsTest.entry;
import static com.ixletor.qupei.AppTestSupport.login;
import static com.ixletor.qupei.module.mine.MineJobsTest.openMine;
import static com.ixletor.qupei.module.mine.MineJobsTest.toast;
import static com.ixletor.qupei.module.mine.MineJobsTest.updateDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks of the mine screens: nickname and mood rules, invite codes, the version check. */
@RunWith(RobolectricTestRunner.class)
public class MineChecksTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.pointAtServer();
    }

    /** Saves the edit screen with this name and mood; answers the toast. */
    private static String save(Activity edit, String name, String mood) throws Exception {
        ((EditText) edit.findViewById(R.id.changeName)).setText(name);
        ((EditText) edit.findViewById(R.id.changeMood)).setText(mood);
        // The title bar's right button saves; the toast is read at once, without idling.
        edit.findViewById(R.id.title_view_btn_right).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void nicknameAndMoodRules() throws Exception {
        Map<String, Object> user = login("", "小周");
        Activity edit = entry(openMine(user), R.id.eidtinfo);
        assertEquals("昵称不能为空！", save(edit, "", ""));
        assertEquals("昵称不能包含特殊字符！", save(edit, "小周!", ""));
        // Ten CJK characters plus one letter are refused as too long, while ten CJK characters
        // alone pass below, so each CJK character counts as two: 10 × 2 + 1 = 21 is over 20.
        assertEquals("昵称最多20个字符！", save(edit, "一二三四五六七八九十a", ""));
        // Sixty-one copies of one CJK character count as 61 × 2 = 122 under the same rule, just
        // over the 120 limit.
        assertEquals("心情字数超限（最多120个字符）！", save(edit, "小周", new String(new char[61]).replace("\0", "好")));
        // None of the four refused saves changed the server's name or mood.
        assertEquals("小周", user.get("nick_name"));
        assertEquals("", user.get("mood_sig"));
        assertFalse(edit.isFinishing());
        save(edit, "一二三四五六七八九十", ""); // 20 exactly
        // This save goes to the server, so its toast is awaited instead of read at once.
        toast("修改昵称成功！");
        assertEquals("一二三四五六七八九十", user.get("nick_name"));
    }

    @Test
    public void inviteCodeChecks() throws Exception {
        Map<String, Object> master = login("", "师父");
        Map<String, Object> user = login("", "徒弟");
        Activity invite = entry(openMine(user), R.id.player_info_btn_invite_code);
        // With the field left empty, the click is refused straight away.
        invite.findViewById(R.id.invite_btn_invite).performClick();
        assertEquals("邀请码不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) invite.findViewById(R.id.invite_input_invite_code)).setText("QP" + master.get("user_id"));
        invite.findViewById(R.id.invite_btn_invite).performClick();
        toast("邀请码绑定成功！");

        // a bound user: the mine tab hides the entry, the screen refuses
        assertEquals(View.GONE, openMine(user).findViewById(R.id.player_info_btn_invite_code).getVisibility());
        // A new invite screen is built directly, and the test waits until the user's own code is
        // shown, so the bound state has loaded before the refusal is tested.
        Activity bound = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        idleUntil(() -> MineJobsTest.text(bound, R.id.invite_text_player_invite_code).length() > 0);
        ((EditText) bound.findViewById(R.id.invite_input_invite_code)).setText("QP" + master.get("user_id"));
        bound.findViewById(R.id.invite_btn_invite).performClick();
        assertEquals("您已经绑定过邀请码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionComparison() throws Exception {
        login("", "小吴");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        try {
            // the same or an older version: no dialog, only the toast when asked by hand
            for (int code : new int[]{18060602, 18050101}) {
                // Clears the toasts each round, so the awaited toast must come from this round's
                // check.
                ShadowToast.reset();
                // The first round reports the same code the restore below puts back, and the
                // second reports a lower one.
                server().state.version.put("version_code", code);
                CheckUpdator.getInstance().checkUpdate(settings, true);
                toast("已是最新版本:QP-2.2.3-180606-02");
                assertNull(updateDialog());
            }
            // newer, normal: update and cancel; forced: update only, and it stays
            server().state.version.put("version_code", 18060603);
            CheckUpdator.getInstance().checkUpdate(settings, true);
            idleUntil(() -> updateDialog() != null);
            AlertDialog normal = updateDialog();
            assertTrue(normal.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
            normal.dismiss();

            // Flag 2 makes the next check a forced update, whose dialog hides the cancel button.
            server().state.version.put("update_force_flag", 2);
            CheckUpdator.getInstance().checkUpdate(settings, true);
            idleUntil(() -> updateDialog() != null);
            AlertDialog forced = updateDialog();
            assertTrue(forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
            // Tapping update starts a VIEW intent while the dialog stays up.
            forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(forced.isShowing());
            assertEquals("android.intent.action.VIEW",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        } finally {
            // Restores the version entry to the values the other tests read, even when an
            // assertion above fails.
            server().state.version.put("version_code", 18060602);
            server().state.version.put("update_force_flag", 1);
        }
    }
}
