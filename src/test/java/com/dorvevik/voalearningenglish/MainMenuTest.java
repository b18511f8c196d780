/*
 * Robolectric checks of the main screen's options menu and its house ad. The first two tests build
 * MainBottomNaviActivity, click a menu item or the ad, and read back the intent that click started
 * with getNextStartedActivity. The third test feeds chosen JSON to SelfAdHelper through AdHost's
 * overridden resources, then counts the views the helper placed in the self_ad slot.
 */
package com.dorvevik.voalearningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.MailTo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevik.voalearningenglish.activity.PrivacyPolicyActivity;
import com.dorvevik.voalearningenglish.utils.ad.SelfAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's options menu (privacy policy, feedback) and its house ad. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void optionsMenuOpensThePrivacyPolicyAndTheFeedbackMail() {
        MainBottomNaviActivity main = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_privacy_policy);
        // Robolectric records a started activity without launching it, so the policy screen is
        // built by hand from the intent the menu click produced.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = policy.findViewById(R.id.webView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());

        shadowOf(main).clickMenuItem(R.id.action_feedback);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // MailTo.parse splits the mailto data string into recipient, subject and body, so each
        // part is compared on its own.
        MailTo mailTo = MailTo.parse(mail.getDataString());
        assertEquals("feedback@example.com", mailTo.getTo());
        assertEquals("Feedback: Learning English", mailTo.getSubject());
        // email_body's one %s takes the user's message, "" from the menu; the mail has CRLF lines
        assertTrue(mailTo.getBody().startsWith("\r\n\r\nWrite your feedback above this line.\r\n"));
        // The body's last line names the user state, and with no sign-in in this test it must read
        // SignOut.
        assertTrue(mailTo.getBody().endsWith("\r\nUser: SignOut"));
    }

    @Test
    public void mainScreenShowsTheHouseAdThatOpensItsStorePage() {
        MainBottomNaviActivity main = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        ViewGroup slot = main.findViewById(R.id.self_ad);
        // The slot must hold exactly one inflated ad row, whose title and click target are checked
        // next.
        assertEquals(1, slot.getChildCount());
        View ad = slot.getChildAt(0);
        assertEquals("Dictionary", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        ad.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://cdn.lessons.local/apps/dictionary", store.getDataString());
        // Besides the store URL, the intent must be bound to the store app's package rather than
        // left to any handler of the link.
        assertEquals("com.android.vending", store.getPackage());
    }

    /** A screen whose house-ad setting is the test's. */
    public static class AdHost extends Activity {
        /**
         * Read by the overridden getString on each call, so showAd can change it between helper
         * calls on the same activity.
         */
        String json;
        private Resources resources;

        @Override
        public Resources getResources() {
            // The wrapper is built once and cached. Because the anonymous subclass reads json each
            // time, later changes to the field still take effect.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only the house-ad setting is replaced; every other string id falls
                        // through to the real resources.
                        return id == R.string.setting_self_ad_json ? json : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    /**
     * Each call builds a fresh root holding an empty slot with the self_ad id, so the slot's child
     * count reflects only this one helper call.
     */
    private static ViewGroup showAd(AdHost host, String json) {
        host.json = json;
        LinearLayout root = new LinearLayout(host);
        LinearLayout slot = new LinearLayout(host);
        slot.setId(R.id.self_ad);
        root.addView(slot);
        new SelfAdHelper().showSelfAd(host, root);
        return slot;
    }

    @Test
    public void houseAdSkipsThisAppAndAnEmptyListShowsNothing() {
        AdHost host = Robolectric.buildActivity(AdHost.class).create().get();
        String self = "{\"package\":\"com.dorvevik.voalearningenglish\",\"app_name\":\"Learning English\",\"app_icon\":\"https://cdn.lessons.local/a.png\"}";
        String other = "{\"package\":\"org.example.words\",\"app_name\":\"Words\",\"app_icon\":\"https://cdn.lessons.local/b.png\"}";
        // Both entries are offered ten times. If the helper's pick among entries can vary, ten
        // runs make it unlikely that this app's own entry could slip through without failing the
        // title check.
        for (int i = 0; i < 10; i++) {
            ViewGroup slot = showAd(host, "[" + self + "," + other + "]");
            assertEquals("Words", ((TextView) slot.getChildAt(0).findViewById(R.id.title)).getText().toString());
        }
        // A list holding only this app leaves nothing to show, and an empty setting is no JSON
        // array at all. Both cases must leave the slot empty, and a throw would fail the test.
        assertEquals(0, showAd(host, "[" + self + "]").getChildCount());
        assertEquals(0, showAd(host, "").getChildCount());
    }
}
