package org.cocos2dx.lua.sdk;

import static org.junit.Assert.*;

import java.io.File;

import org.cocos2dx.lua.AppTestBase;
import org.junit.Test;

public class AudioRecorderSDKHelperTest extends AppTestBase {

    @Test
    public void recordsUntilStopAndRefusesSecondStart() {
        AudioRecorderSDKHelper.stopPlay();
        File dir = activity.getFilesDir();
        AudioRecorderSDKHelper.start(dir.getPath());
        AudioRecorderSDKHelper.start(dir.getPath());
        assertEquals("STATUS", luaGlobal("AUDIO_RECORD_START_ERROR"));
        AudioRecorderSDKHelper.stop();
        assertEquals("", luaGlobal("AUDIO_RECORD_STOP"));
        assertTrue(new File(dir, "recond_temp.mp3").exists());
    }

    @Test
    public void playOfUnopenableFileAnswersPlayError() {
        AudioRecorderSDKHelper.stopPlay();
        AudioRecorderSDKHelper.play(new File(activity.getFilesDir(), "none.mp3").getPath());
        assertEquals("EXCEPTION", luaGlobal("AUDIO_RECORD_PLAY_ERROR"));
    }
}
