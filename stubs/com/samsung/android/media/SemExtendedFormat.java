/*
 * Reads the last 8 bytes for the SEFT tag and the directory size, then walks the directory one
 * entry at a time. A file shorter than 8 bytes, with no tag, or with an out-of-range size has no
 * data.
 */
package com.samsung.android.media;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Samsung's extended-format (SEF) reader: keyed data blocks kept after a media
 * file's own data. The file ends with a directory, its length (int, little endian) and "SEFT";
 * each directory entry is the key's length and bytes, then the data's offset and length.
 */
public class SemExtendedFormat {
    public static boolean isValidFile(File file) throws IOException {
        return readDirectory(file) != null;
    }

    public static boolean hasData(File file, String key) throws IOException {
        return find(file, key) != null;
    }

    public static byte[] getData(File file, String key) throws IOException {
        int[] at = find(file, key);
        if (at == null) {
            return null;
        }
        byte[] data = new byte[at[1]];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(at[0]);
            in.readFully(data);
        }
        return data;
    }

    private static int[] find(File file, String key) throws IOException {
        ByteBuffer dir = readDirectory(file);
        while (dir != null && dir.remaining() >= 4) {
            byte[] name = new byte[dir.getInt()];
            dir.get(name);
            int offset = dir.getInt();
            int length = dir.getInt();
            if (key.equals(new String(name, StandardCharsets.UTF_8))) {
                return new int[]{offset, length};
            }
        }
        return null;
    }

    private static ByteBuffer readDirectory(File file) throws IOException {
        if (!file.isFile() || file.length() < 8) {
            return null;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] tail = new byte[8];
            in.seek(file.length() - 8);
            in.readFully(tail);
            if (!"SEFT".equals(new String(tail, 4, 4, StandardCharsets.US_ASCII))) {
                return null;
            }
            int size = ByteBuffer.wrap(tail, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (size < 0 || size > file.length() - 8) {
                return null;
            }
            byte[] dir = new byte[size];
            in.seek(file.length() - 8 - size);
            in.readFully(dir);
            return ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
        }
    }
}
