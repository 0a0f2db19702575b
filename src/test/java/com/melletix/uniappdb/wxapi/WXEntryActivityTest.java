/*
 * Checks that the entry activity, named by its component string, resolves and is exported so other
 * apps can launch it. It also checks that the activity finishes itself right after it opens.
 */
package com.melletix.uniappdb.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void weChatStartsItByName() {
        Intent intent = new Intent().setComponent(
                ComponentName.unflattenFromString("com.melletix.uniappdb/.wxapi.WXEntryActivity"));
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.exported);
        // setup() runs create, start and resume before isFinishing is read.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get()
                .isFinishing());
    }
}
