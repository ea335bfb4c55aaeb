/*
 * Robolectric tests of base-library rules. They check that MultipleStatusView shows one state view
 * at a time and hides the content, and they check the phone and ID-card validators and the
 * constellation boundaries. They also check the date wheel's text, and NetUtils.checkHost against
 * a real local socket.
 */
package com.ixletor.base;

import android.content.Context;
import android.view.View;

import com.ixletor.base.utils.GlobalVar;
import com.ixletor.base.utils.NetUtils;
import com.ixletor.base.utils.RegexUtils;
import com.ixletor.base.utils.StringUtils;
import com.ixletor.base.widget.MultipleStatusView;
import com.ixletor.base.widget.dataview.DateSelectorWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules held by the base library's classes.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void multipleStatusViewShowsOneStateAtATime() {
        View root = View.inflate(context, R.layout.base_fragment_view, null);
        MultipleStatusView status = (MultipleStatusView) root.findViewById(R.id.main_multiplestatusview);
        View content = root.findViewById(R.id.layout);
        // A one-element array lets the anonymous listener count clicks, because captured locals
        // must be effectively final.
        final int[] retries = {0};
        status.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });

        status.showLoading();
        assertShown(root, R.id.status_loading_view, content);
        status.showEmpty();
        assertShown(root, R.id.status_empty_view, content);
        status.showError();
        assertShown(root, R.id.status_error_view, content);
        status.showNoNetwork();
        assertShown(root, R.id.status_no_network_view, content);
        root.findViewById(R.id.status_no_network_view).performClick();
        assertEquals(1, retries[0]);

        status.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        // After showContent every status view is GONE, not only the last one shown.
        for (int id : new int[]{R.id.status_loading_view, R.id.status_empty_view, R.id.status_error_view, R.id.status_no_network_view}) {
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }
    }

    private void assertShown(View root, int statusId, View content) {
        assertEquals(View.GONE, content.getVisibility());
        for (int id : new int[]{R.id.status_loading_view, R.id.status_empty_view, R.id.status_error_view, R.id.status_no_network_view}) {
            View v = root.findViewById(id);
            // A status view that findViewById does not find is skipped; each one it finds must be
            // VISIBLE only if it is the expected state.
            if (v != null) assertEquals(id == statusId ? View.VISIBLE : View.GONE, v.getVisibility());
        }
    }

    @Test
    public void textRules() {
        // These cases accept 11 digits beginning 13 or 19 and reject a 12 prefix and lengths of 10
        // and 12.
        assertTrue(StringUtils.isMobile("13800138000"));
        assertTrue(StringUtils.isMobile("19912345678"));
        assertFalse(StringUtils.isMobile("12800138000"));
        assertFalse(StringUtils.isMobile("1380013800"));
        assertFalse(StringUtils.isMobile("138001380001"));

        // The 15-digit form holds a yymmdd birth date, so month 13 fails; the 18-digit form holds
        // yyyymmdd and may end in X.
        assertTrue(RegexUtils.isIDCard15("110105710923582"));
        assertFalse(RegexUtils.isIDCard15("110105711323582"));
        assertTrue(RegexUtils.isIDCard18("11010519491231002X"));
        assertTrue(RegexUtils.isIDCard18("110105194912310021"));
        assertFalse(RegexUtils.isIDCard18("110105194913310021"));
        assertFalse(RegexUtils.isIDCard18("110105710923582"));

        // Boundary pairs 1/19–1/20, 7/22–7/23 and 12/21–12/22: the later day starts the next sign.
        assertEquals("摩羯座", GlobalVar.getConstellation(1, 19));
        assertEquals("水瓶座", GlobalVar.getConstellation(1, 20));
        assertEquals("狮子座", GlobalVar.getConstellation(7, 23));
        assertEquals("巨蟹座", GlobalVar.getConstellation(7, 22));
        assertEquals("摩羯座", GlobalVar.getConstellation(12, 22));
        assertEquals("射手座", GlobalVar.getConstellation(12, 21));
    }

    @Test
    public void dateSelectorGivesYearMonthDay() {
        DateSelectorWheelView wheel = new DateSelectorWheelView(context);
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields so only the set date counts; Calendar months start at
        // zero, hence the named constants.
        c.clear();
        c.set(1998, Calendar.JANUARY, 1);
        wheel.setShowDate(c.getTimeInMillis());
        assertEquals("1998-01-01", wheel.getSelectedDate());
        // 2000 is a leap year, so the wheel must keep 29 February instead of rolling it over.
        c.set(2000, Calendar.FEBRUARY, 29);
        wheel.setShowDate(c.getTimeInMillis());
        assertEquals("2000-02-29", wheel.getSelectedDate());
    }

    @Test
    public void checkHostReachesOnlyListeningHosts() throws Exception {
        int closedPort;
        // Port 0 asks the system for a free port; while the server is open, checkHost must reach
        // it.
        try (ServerSocket server = new ServerSocket(0)) {
            assertTrue(NetUtils.checkHost("127.0.0.1:" + server.getLocalPort()));
            closedPort = server.getLocalPort();
        }
        // Once try-with-resources has closed the socket, nothing listens on that port, so
        // checkHost must report false.
        assertFalse(NetUtils.checkHost("127.0.0.1:" + closedPort));
    }
}
