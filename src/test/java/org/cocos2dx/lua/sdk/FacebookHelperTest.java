/*
 * Drives the Facebook helper under Robolectric: login and share start an activity for a result,
 * the test returns a result under the expected request code, and the helper answers Lua with a
 * status and data under the id it was given. Event logging, and a deferred app link read by a
 * newly set-up activity, are checked too.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppTestBase;
import org.cocos2dx.lua.LaunchData;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

public class FacebookHelperTest extends AppTestBase {

    /**
     * Takes the next activity started for a result and checks its request code. It then hands the
     * given result code and data back to the activity as if that screen had finished.
     */
    private void finish(int requestCode, int resultCode, Intent data) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void loginCancelsThenGivesTokenThenAnswersFromIt() throws Exception {
        // Logging out here and in finally keeps a token from another test from skipping the login
        // screen, and keeps this test's token from reaching later tests.
        LoginManager.getInstance().logOut();
        try {
            FacebookHelper.login(1);
            finish(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
            assertAnswer(1, "CANCEL", "");
            FacebookHelper.login(2);
            finish(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                    new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok"));
            assertAnswer(2, "SUCCESS", "tok");
            FacebookHelper.login(3);
            // With a token now held, login starts no screen and answers from that token.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            assertAnswer(3, "SUCCESS", "tok");
        } finally {
            LoginManager.getInstance().logOut();
        }
    }

    @Test
    public void shareAnswersSuccess() throws Exception {
        FacebookHelper.share("https://share.example/x", 4);
        finish(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertAnswer(4, "SUCCESS", "");
    }

    @Test
    public void logEventSendsJsonAsBundleAndOtherAsContent() {
        FacebookHelper.logEvent("win", "{\"room\":\"r1\",\"chips\":20}");
        FacebookHelper.logEvent("lose", "level_5");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppEventsLogger");
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("logEvent win Bundle[{"));
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("room=r1") && logs.get(0).msg.contains("chips=20"));
        // Text that is not JSON goes into the bundle under the single key content.
        assertEquals("logEvent lose Bundle[{content=level_5}]", logs.get(1).msg);
    }

    @Test
    public void deferredLinkLandsInLaunchData() {
        // Tears down the running activity so that a new one is set up while the deferred link is
        // in place.
        controller.pause().stop().destroy();
        AppLinkData.setDeferredTargetUri(Uri.parse("https://fb.example/app?type=invite&param=77"));
        try {
            controller = Robolectric.buildActivity(AppActivity.class, launchIntent()).setup();
            activity = controller.get();
            idle();
        } finally {
            AppLinkData.setDeferredTargetUri(null);
        }
        assertEquals("invite", LaunchData.getOpenType());
        assertEquals("77", LaunchData.getOpenParam());
    }
}
