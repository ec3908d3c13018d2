package net.bridevex.ski.utilities;

import java.nio.ByteBuffer;

/**
 * The CRC-32 checksum of the firmware update info, handed on to java.util.zip.CRC32.
 */
public class CRC32 {

    private final java.util.zip.CRC32 crc = new java.util.zip.CRC32();

    public void reset() {
        crc.reset();
    }

    public void update(ByteBuffer buffer) {
        crc.update(buffer);
    }

    public long getValue() {
        return crc.getValue();
    }
}
