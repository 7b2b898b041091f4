/*
 * Reads a whole file from the app's private files directory into a String using the platform
 * default charset. It returns null when the file is empty or cannot be read.
 */
package com.elveza.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileUtils2 {

    public static String readFile(String fileName) {
        File testFile = AppContextHolder.get().getFileStreamPath(fileName);
        byte[] returnByte = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(testFile);
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            int code = fis.read(buffer);
            // An empty file returns null rather than an empty string. The finally block still
            // closes the stream.
            if (code == -1)
                return null;
            outSteam.write(buffer, 0, code);
            while ((code = fis.read(buffer)) != -1) {
                outSteam.write(buffer, 0, code);
            }
            returnByte = outSteam.toByteArray();
            outSteam.close();
            fis.close();
        } catch (Exception e) {
            // Any failure, such as a missing file, is printed and leaves returnByte null, so null
            // is returned.
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return returnByte == null ? null : new String(returnByte);
    }
}
