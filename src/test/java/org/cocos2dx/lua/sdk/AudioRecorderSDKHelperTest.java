package org.cocos2dx.lua.sdk;

import static org.junit.Assert.*;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AudioRecorderSDKHelperTest extends AppTestBase {

    @Test
    public void recordsUntilStopAndRefusesSecondStart() {
        AudioRecorderSDKHelper.stopPlay();
        String dir = Cocos2dxHelper.getCocos2dxWritablePath();
        AudioRecorderSDKHelper.start(dir);
        AudioRecorderSDKHelper.start(dir);
        assertEquals("STATUS", luaGlobal("AUDIO_RECORD_START_ERROR"));
        AudioRecorderSDKHelper.stop();
        assertEquals("", luaGlobal("AUDIO_RECORD_STOP"));
        File record = new File(AudioRecorderSDKHelper.getRecordFilePath());
        assertTrue(record.delete());

        ShadowLog.clear();
        AudioRecorderSDKHelper.start(dir);
        AudioRecorderSDKHelper.stop();
        assertNull(luaGlobal("AUDIO_RECORD_START_ERROR"));
        assertEquals("", luaGlobal("AUDIO_RECORD_STOP"));
        assertTrue(record.exists());
    }

    @Test
    public void playOfUnopenableFileAnswersPlayError() {
        AudioRecorderSDKHelper.stopPlay();
        AudioRecorderSDKHelper.play(new File(activity.getFilesDir(), "none.mp3").getPath());
        assertEquals("EXCEPTION", luaGlobal("AUDIO_RECORD_PLAY_ERROR"));
    }
}
