/*
 * Runs each entry of the main screen's mine tab as a newly logged-in user: profile and banner,
 * head picture upload, profile edit with album and birthday, settings, play guide, invite code and
 * help page. Tests open the tab with openMine and follow the started activity with entry. They
 * answer camera, gallery and crop requests by hand through the shadow activity, after writing a
 * real image file where the screen reads it. Results are checked on screen, in the server's user
 * map and in the local MySelfInfo cache. openMine, entry, toast, updateDialog and text are also
 * used by MineChecksTest.
 */
package com.ixletor.qupei.module.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.main.ContentWebViewActivity;
import com.ixletor.qupei.module.main.MainActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import gameserver.State;

import static com.ixletor.qupei.AppTestSupport.followStart;
import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.AppTestSupport.login;
import static com.ixletor.qupei.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab's jobs, each from the main screen's mine tab as a new user tries it. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.pointAtServer();
    }

    /** The main screen on its mine tab, once the profile has arrived. */
    static MainActivity openMine(Map<String, Object> user) throws Exception {
        // Switches to the mine tab and polls until the name view equals the user's nick_name,
        // which marks that the profile reply has been shown; a user without a nick_name makes the
        // poll throw.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        TextView name = main.findViewById(R.id.player_text_user_name);
        idleUntil(() -> user.get("nick_name").equals(name.getText().toString()));
        return main;
    }

    /** Opens the screen behind one of the mine tab's entries. */
    static Activity entry(MainActivity main, int id) throws Exception {
        // Clicks the entry and returns whatever activity followStart hands back, so callers can
        // check its type or drive it.
        main.findViewById(id).performClick();
        return followStart();
    }

    /**
     * Creates the parent folders, then writes a small 8 by 8 PNG from State.png and returns the
     * file, so a camera, gallery or crop result can point at a real image.
     */
    static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(State.png(8, 8, 0x00FF00));
        }
        return file;
    }

    /**
     * Clicks the view with this id inside the latest popup window the application has shown; it
     * throws if no popup was shown.
     */
    static void popupItem(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /**
     * Polls until the latest toast equals text, for toasts that only appear after a server reply.
     */
    static void toast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mineTabShowsProfileBannerAndEntries() throws Exception {
        Map<String, Object> user = login("", "小明");
        // The gold count shows total_diamond, so 30 shows as "30", and level 3 shows as "Lv.3".
        user.put("total_diamond", 30);
        user.put("game_level", 3);
        user.put("city", "杭州");
        user.put("sex", 2);
        MainActivity main = openMine(user);
        assertEquals("ID:" + user.get("user_id"), text(main, R.id.player_text_user_id));
        assertEquals("30", text(main, R.id.player_text_gold_num));
        assertEquals("Lv.3", text(main, R.id.player_text_user_level));
        assertEquals("杭州", text(main, R.id.player_text_user_city));
        // This user logged in with an empty phone, so the bind-phone entry is visible; the camera
        // test logs in with a number and finds it gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.player_info_btn_bind_phone).getVisibility());

        Banner banner = main.findViewById(R.id.player_view_banner);
        // The banner becomes visible once its items load; its first child opens the help page in
        // the web view screen.
        idleUntil(() -> banner.getVisibility() == View.VISIBLE);
        banner.getChildAt(0).performClick();
        Activity page = followStart();
        assertTrue(page instanceof ContentWebViewActivity);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("html/help/help.html"));

        assertTrue(entry(main, R.id.eidtinfo) instanceof PersonalInfoEditActivity);
        assertTrue(entry(main, R.id.player_info_btn_setting) instanceof SettingActivity);
        assertTrue(entry(main, R.id.player_info_btn_invite_code) instanceof InviteCodeActivity);
        assertTrue(entry(main, R.id.player_info_btn_intro) instanceof PlaywayActivity);
        assertTrue(entry(main, R.id.player_info_btn_help) instanceof ContentWebViewActivity);
        Activity income = entry(main, R.id.glod);
        assertTrue(income instanceof MyIncomeActivity);
        // The income screen receives the total as a string extra, 0.00 for a new user.
        assertEquals("0.00", income.getIntent().getStringExtra("total"));
    }

    @Test
    public void headPictureFromCameraIsUploaded() throws Exception {
        Map<String, Object> user = login("13900000001", "小红");
        String before = (String) user.get("header_url");
        MainActivity main = openMine(user);
        assertEquals(View.GONE, main.findViewById(R.id.player_info_btn_bind_phone).getVisibility());
        main.findViewById(R.id.player_image_user_head).performClick();
        popupItem(R.id.pop_camera);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera request uses request code 2, and the result carries no data, so the image is
        // written to MainActivity.head_img before the result is delivered.
        assertEquals(2, camera.requestCode);
        picture(new File(MainActivity.head_img));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        toast("上传照片成功");
        // The server now holds a new header URL, and the local cache holds the same one.
        assertFalse(before.equals(user.get("header_url")));
        assertEquals(user.get("header_url"), MySelfInfo.getInstance(main).getUserHeadUrl());
    }

    @Test
    public void editInfoSavesNameMoodBirthdayAndAlbum() throws Exception {
        Map<String, Object> user = login("", "阿强");
        Activity edit = entry(openMine(user), R.id.eidtinfo);
        GridView photos = edit.findViewById(R.id.photos);
        idleUntil(() -> photos.getAdapter().getCount() == 1); // the add tile

        // a photo from the gallery, cropped, uploaded
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.photo_item_image).performClick();
        popupItem(R.id.pop_photo);
        // The gallery pick is answered with a file URI, after which the screen must start a crop
        // request.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(new File(edit.getCacheDir(), "p.png")))));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result also carries no data, so the image is written as small.jpg in external
        // storage before the result is delivered.
        picture(new File(Environment.getExternalStorageDirectory(), "small.jpg"));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        toast("上传照片成功");
        // The grid now holds the uploaded photo plus the add tile, while the server album has one
        // entry.
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(1, ((List<?>) user.get("album")).size());

        // birthday: the constellation follows
        edit.findViewById(R.id.changeBirthday).performClick();
        // Confirms the date popup without picking a date, so whatever date it shows is saved.
        popupItem(R.id.fl_next);
        toast("更新出生日期成功");
        String birthday = text(edit, R.id.changeBirthday);
        assertEquals(birthday, user.get("birthday"));
        // The month and day of the saved yyyy-MM-dd text give the expected constellation, e.g.
        // "1990-03-07" gives month 3 and day 7.
        String[] ymd = birthday.split("-");
        assertEquals(com.ixletor.base.utils.GlobalVar.getConstellation(Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])),
                text(edit, R.id.changeXingZuo));

        ((EditText) edit.findViewById(R.id.changeName)).setText("阿强强");
        ((EditText) edit.findViewById(R.id.changeMood)).setText("今天很开心");
        edit.findViewById(R.id.title_view_btn_right).performClick();
        // Waits until both fields reach the server, then for the screen to finish, and checks that
        // the local cache took the new name.
        idleUntil(() -> "阿强强".equals(user.get("nick_name")) && "今天很开心".equals(user.get("mood_sig")));
        idleUntil(edit::isFinishing);
        assertEquals("阿强强", MySelfInfo.getInstance(edit).getUserName());
    }

    @Test
    public void settingsChatBackgroundVersionAboutAndLogout() throws Exception {
        Map<String, Object> user = login("", "老王");
        MainActivity main = openMine(user);
        Activity settings = entry(main, R.id.player_info_btn_setting);

        settings.findViewById(R.id.chat_bg_setting).performClick();
        popupItem(R.id.pop_photo);
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        File bg = picture(new File(settings.getCacheDir(), "bg.png"));
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bg)));
        assertEquals("设置背景成功", ShadowToast.getTextOfLatestToast());
        // The chosen file's absolute path is kept in MySelfInfo as the chat background.
        assertEquals(bg.getAbsolutePath(), MySelfInfo.getInstance(settings).getChatBg());

        // Clearing the cache opens a confirm dialog, which closes on its positive button.
        settings.findViewById(R.id.clear_chahe_setting).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Raises the server's version code so the check finds an update; the old value is put back
        // once the dialog has been seen.
        server().state.version.put("version_code", 18070101);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.check_version_setting).performClick();
        idleUntil(() -> updateDialog() != null);
        AlertDialog update = updateDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        update.dismiss();
        server().state.version.put("version_code", 18060602);

        settings.findViewById(R.id.about).performClick();
        Activity about = followStart();
        // The about screen's name label begins with the app name and a V before the version.
        assertTrue(text(about, R.id.name).startsWith("趣配  V"));
        about.findViewById(R.id.user_profile).performClick();
        assertTrue(followStart() instanceof UserProtocolActivity);

        // Logout finishes both the main and settings screens, starts the login action and removes
        // the token from the bxim preferences.
        settings.findViewById(R.id.setting_logout).performClick();
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals("ixletor_ctj_login", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("bxim", 0).contains("token"));
    }

    @Test
    public void playGuideListsGamesAndOpensPlayText() throws Exception {
        Activity guide = entry(openMine(login("", "小李")), R.id.player_info_btn_intro);
        ListView list = guide.findViewById(R.id.game_list);
        // Waits for one row per server game; row 1 is then compared with the second game and
        // tapped to open its details.
        idleUntil(() -> list.getAdapter().getCount() == server().state.games.size());
        Map<String, Object> game = server().state.games.get(1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(game.get("game_name"), ((TextView) row.findViewById(R.id.game_list_name)).getText().toString());
        list.performItemClick(row, 1, 1);
        Activity details = followStart();
        assertEquals(game.get("game_name"), text(details, R.id.game_title));
        // The play text arrives after the title, so it is polled for.
        idleUntil(() -> game.get("play_way").equals(text(details, R.id.game_detail)));
    }

    @Test
    public void inviteCodeBindsInviterAndShares() throws Exception {
        Map<String, Object> master = login("", "师父");
        String masterCode = "QP" + master.get("user_id");
        Map<String, Object> user = login("", "徒弟");
        Activity invite = entry(openMine(user), R.id.player_info_btn_invite_code);
        // The screen shows the user's own code, QP followed by its user_id.
        idleUntil(() -> ("QP" + user.get("user_id")).equals(text(invite, R.id.invite_text_player_invite_code)));

        ((EditText) invite.findViewById(R.id.invite_input_invite_code)).setText(masterCode.toLowerCase());
        invite.findViewById(R.id.invite_btn_invite).performClick();
        toast("邀请码绑定成功！");
        assertEquals(master.get("user_id"), user.get("inviter"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Share opens a popup window, which the test waits to see showing.
        invite.findViewById(R.id.invite_btn_share).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void helpPageShowsTitleAndUrl() throws Exception {
        Activity page = entry(openMine(login("", "小张")), R.id.player_info_btn_help);
        assertEquals("帮助中心", text(page, R.id.title_view_text_title));
        // The web view loads exactly the url extra, which starts with the test server's base URL
        // and ends with the help page path.
        String url = shadowOf((WebView) page.findViewById(R.id.content_webview)).getLastLoadedUrl();
        assertEquals(page.getIntent().getStringExtra("url"), url);
        assertTrue(url.startsWith(server().baseUrl()) && url.endsWith("/html/help/help.html"));
    }

    /** The update dialog on show (progress dialogs are AlertDialogs too), or null. */
    static AlertDialog updateDialog() {
        // The isShowing check drops dialogs dismissed earlier in a test, such as one closed before
        // the next update check; the first match in the list wins.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Reads the text of the view with this id; it throws if that view on the screen is not a
     * TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
