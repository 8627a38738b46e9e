/*
 * Checks Google sign-in: login starts a screen under REQ_ONE_TAP. A cancelled result answers ERROR
 * with the status code, an OK result answers SUCCESS with the ID token, and logout answers SUCCESS
 * with empty data.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.cocos2dx.lua.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class GoogleHelperTest extends AppTestBase {

    private void signIn(int id, int resultCode, Intent data, String result, String answer) throws Exception {
        GoogleHelper.login(id);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleHelper.REQ_ONE_TAP, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        assertAnswer(id, result, answer);
    }

    @Test
    public void signInFailsWithStatusThenGivesIdTokenAndSignsOut() throws Exception {
        // Signs out and idles first, so that each login below starts its screen rather than
        // reusing an account left by an earlier test.
        GoogleHelper.logout(0);
        idle();
        signIn(1, Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 7), "ERROR", "7");
        signIn(2, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "gid"), "SUCCESS", "gid");
        GoogleHelper.logout(3);
        assertAnswer(3, "SUCCESS", "");
    }
}
