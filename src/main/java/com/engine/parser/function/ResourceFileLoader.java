/*
 * Maps resource names to ThemeFileDrawable entries and reads the underlying files from disk,
 * either as a raw stream or as whole text. The map must be set through setResourceMap before
 * either read, and clear drops it. openStream turns a missing file into a RuntimeException, while
 * readText logs any failure and returns the text gathered so far, which is empty if the file could
 * not be opened.
 */
package com.engine.parser.function;

import com.engine.parser.theme.ThemeFileDrawable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ResourceFileLoader {

    // 资源名到资源文件的映射
    private HashMap resourceMap;


    // 打开资源文件的流
    public InputStream openStream(String name) {
        // The returned stream is not closed here; the caller owns it and must close it.
        ThemeFileDrawable file = (ThemeFileDrawable) resourceMap.get(name);
        InputStream stream = null;

        try {
            stream = new FileInputStream(file.getPath());
        } catch (FileNotFoundException e) {
            throw new RuntimeException("Could not open resource " + name, e);
        }
        return stream;
    }

    /**
     * Only the reference is dropped; the map object that was passed in is not emptied.
     */
    public void clear() {
        if (resourceMap != null) {
            resourceMap = null;
        }
    }

    /**
      * 设置资源文件表
      */
    public void setResourceMap(HashMap resourceMap) {
        this.resourceMap = resourceMap;
    }


    // 读资源文件
    public String readText(String name) {
        ThemeFileDrawable file = (ThemeFileDrawable) resourceMap.get(name);
        String text = "";
        InputStream stream = null;
        BufferedReader reader = null;

        try {

            stream = new FileInputStream(file.getPath());
            reader = new BufferedReader(new InputStreamReader(stream));
            text = "";

            String nextLine;
            // Each line gets a trailing newline, so a file holding "a\r\nb" reads back as
            // "a\nb\n".
            while ((nextLine = reader.readLine()) != null) {
                text += nextLine;
                text += "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return text;
    }
}
