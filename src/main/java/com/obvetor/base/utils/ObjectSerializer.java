/*
 * Turns a Serializable into a string, and a string back into an object, by writing Java
 * serialization bytes as two lowercase hex digits per byte. serialize and deserialize must be used
 * as a pair. A null object becomes "", and "" reads back as null.
 */
package com.obvetor.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象与字符串互转（Java 序列化后的字节以十六进制表示），用于把对象存进 Sp。
 */
public class ObjectSerializer {

    private ObjectSerializer() {
    }

    /**
     * @return 十六进制字符串；null 得到 ""
     */
    public static String serialize(Serializable obj) {
        if (obj == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing flushes the object stream, so toByteArray below sees every written byte.
            out.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes.toByteArray()) {
                // Writes the high nibble, then the low one. For example, byte -84 gives (b >> 4) &
                // 0xF = 10 and b & 0xF = 12, so it becomes "ac".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (IOException e) {
            // IOException here usually means an object in the graph is not serializable. It is
            // rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return 还原的对象；null、"" 或无法还原时为 null
     */
    public static Object deserialize(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        // Two characters make one byte. With an odd length the last character is ignored.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Parses each pair back. For example, "ac" is 172, and the byte cast turns it into
            // -84. A non-hex character throws NumberFormatException, which is not caught below.
            bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A corrupt stream or a class that is no longer present gives null, not an exception.
            return null;
        }
    }
}
