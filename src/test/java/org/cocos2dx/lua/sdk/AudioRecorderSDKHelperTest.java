/*
 * Checks AudioRecorderSDKHelper's recording and playback state through Lua global flags. A start
 * while recording reports STATUS under AUDIO_RECORD_START_ERROR. A start in a folder that does not
 * exist reports EXCEPTION and still lets a later start succeed. stop reports AUDIO_RECORD_STOP
 * with empty data and leaves the record file. A second play releases the first MediaPlayer. Each
 * test first calls stopPlay so no player from earlier work is active.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AudioRecorderSDKHelperTest extends AppTestBase {

    @Test
    public void recordsUntilStopAndRefusesSecondStart() {
        AudioRecorderSDKHelper.stopPlay();
        String dir = Cocos2dxHelper.getCocos2dxWritablePath();
        AudioRecorderSDKHelper.start(dir);
        // The second start while recording is refused with STATUS, and the first recording goes
        // on.
        AudioRecorderSDKHelper.start(dir);
        assertEquals("STATUS", luaGlobal("AUDIO_RECORD_START_ERROR"));
        AudioRecorderSDKHelper.stop();
        assertEquals("", luaGlobal("AUDIO_RECORD_STOP"));
        // Deleting the file lets the second round show that stop writes it again.
        File record = new File(AudioRecorderSDKHelper.getRecordFilePath());
        assertTrue(record.delete());

        // Clearing the log drops earlier flags, so luaGlobal sees only this round.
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

    @Test
    public void failedStartLeavesHelperIdle() {
        AudioRecorderSDKHelper.stopPlay();
        AudioRecorderSDKHelper.start(new File(activity.getFilesDir(), "none").getPath());
        assertEquals("EXCEPTION", luaGlobal("AUDIO_RECORD_START_ERROR"));
        ShadowLog.clear();
        AudioRecorderSDKHelper.start(activity.getFilesDir().getPath());
        AudioRecorderSDKHelper.stop();
        assertNull(luaGlobal("AUDIO_RECORD_START_ERROR"));
        // The record lands in the given folder under this fixed file name.
        assertTrue(new File(activity.getFilesDir(), "recond_temp.mp3").exists());
    }

    @Test
    public void secondPlayReleasesFirstPlayer() {
        AudioRecorderSDKHelper.stopPlay();
        String path = new File(activity.getFilesDir(), "voice.mp3").getPath();
        // ShadowMediaPlayer can open only a source with registered media info, and this one gets a
        // 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener records each player, so the first one can still be checked after the
        // second play.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioRecorderSDKHelper.play(path);
        AudioRecorderSDKHelper.play(path);
        assertNull(luaGlobal("AUDIO_RECORD_PLAY_ERROR"));
        assertEquals(2, players.size());
        // The first player has been released and is in END state, while the second is playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
    }
}
