package com.ixlavik.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class FileUtil {

    private FileUtil() {
    }

    /** @return the file's text, "" when it is missing */
    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        try {
            return readStream(new FileInputStream(file), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String readStream(InputStream in, String charset) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
