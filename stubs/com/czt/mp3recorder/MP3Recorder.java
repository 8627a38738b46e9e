// Stand-in for the MP3 recorder library. Microphone capture and the MP3 encoder are not
// rebuilt: start() only creates (empties) the recording file and stop() closes it.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private final File recordFile;
    private FileOutputStream output;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    // Throws when the file cannot be made, e.g. its folder is missing.
    public void start() throws IOException {
        output = new FileOutputStream(recordFile);
    }

    // Safe when not started.
    public void stop() {
        if (output == null) {
            return;
        }
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        output = null;
    }
}
