package net.bridevex.ski.utilities;

/**
 * A dotted version number such as "2.2.1", compared part by part as numbers; a missing part counts
 * as 0, so "2.2" equals "2.2.0".
 */
public class Version implements Comparable<Version> {

    private final int[] parts;

    public Version(String version) {
        String[] texts = version.trim().split("\\.");
        parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            parts[i] = Integer.parseInt(texts[i]);
        }
    }

    /**
     * Gives exactly 1 when this version is greater, -1 when it is smaller and 0 when equal.
     */
    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int compared = Integer.compare(i < parts.length ? parts[i] : 0, i < other.parts.length ? other.parts[i] : 0);
            if (compared != 0) {
                return compared;
            }
        }
        return 0;
    }
}
