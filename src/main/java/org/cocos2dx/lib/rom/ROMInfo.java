package org.cocos2dx.lib.rom;

/**
 * A ROM with its version name and base version, e.g. MIUI "V12" and 12.
 */
public class ROMInfo {
    private final ROM rom;
    private final String version;
    private final int baseVersion;

    /**
     * The base version is the first number in the version name, 0 when there is none.
     */
    public ROMInfo(ROM rom, String version) {
        this.rom = rom;
        this.version = version == null ? "" : version;
        this.baseVersion = firstNumber(this.version);
    }

    public ROM getRom() {
        return rom;
    }

    public String getVersion() {
        return version;
    }

    public int getBaseVersion() {
        return baseVersion;
    }

    private static int firstNumber(String text) {
        int start = 0;
        while (start < text.length() && !Character.isDigit(text.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < text.length() && Character.isDigit(text.charAt(end)) && end - start < 9) {
            end++;
        }
        return start == end ? 0 : Integer.parseInt(text.substring(start, end));
    }
}
