/*
 * Checks that LaunchData reads launcher extras when the activity is created and deep-link query
 * values from later intents. Flag extras arrive as strings, and both "TRUE" and "true" count as
 * true. A link on deeplink.example joins its deep_link_sub values with commas. A link from another
 * host leaves open type and param empty, even when type and param are present.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LaunchDataTest extends AppTestBase {

    @Override
    protected Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN).putExtra("launchType", 1).putExtra("account", "bob")
                .putExtra("whitelist", "TRUE").putExtra("isIgnoreUserDefault", "true")
                .putExtra("isIgnoreNetConfig", "true").putExtra("launchFlag", "dev");
    }

    @Test
    public void launchExtrasThenDeepLinksOnNewIntent() {
        assertEquals("bob", LaunchData.getAccount());
        assertTrue(LaunchData.isWhitelistUser());
        assertTrue(LaunchData.isIgnoreUserDefault());
        assertTrue(LaunchData.isIgnoreNetConfig());
        assertEquals("dev", LaunchData.getLaunchFlag());
        assertEquals("", LaunchData.getOpenType());
        LaunchData.print();
        // print shows the account in a toast as "account:" followed by the value.
        assertEquals("account:bob", ShadowToast.getTextOfLatestToast());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://deeplink.example/?deep_link_value=club&deep_link_sub1=a&deep_link_sub3=c")));
        assertEquals("club", LaunchData.getOpenType());
        assertEquals("a,c", LaunchData.getOpenParam());

        // Clearing first ensures that the empty values below come from the second link alone.
        LaunchData.cleanOpenData();
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://other.example/?deep_link_value=club&type=room&param=1")));
        assertEquals("", LaunchData.getOpenType());
        assertEquals("", LaunchData.getOpenParam());
    }
}
