package com.ixlavik.lib.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Strings and pictures of the payment SDK, kept in the assets: string files are {@code <resources><string name="..">}
 * ("\n" stands for a line break), pictures are {@code <dir>/drawable/<name>.png}. A missing string is answered with
 * its key.
 */
public class ResourceManager {

    private static final String TAG = "ResourceManager";

    private final Context context;
    private final List<String> stringFiles = new ArrayList<String>();
    private final List<String> drawableDirs = new ArrayList<String>();
    private final HashMap<String, String> strings = new HashMap<String, String>();

    public ResourceManager(Context context) {
        this.context = context;
    }

    public void addStringPath(String assetDir, String type, String file) {
        stringFiles.add(assetDir + "/" + file);
    }

    public void addDrawablePath(String assetDir, String type) {
        drawableDirs.add(assetDir + "/" + type);
    }

    /** Reads the string files added. */
    public void commit() {
        for (String file : stringFiles) {
            InputStream in = null;
            try {
                in = context.getAssets().open(file);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                String name = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                        name = parser.getAttributeValue(null, "name");
                    } else if (event == XmlPullParser.TEXT && name != null) {
                        strings.put(name, parser.getText().replace("\\n", "\n"));
                    } else if (event == XmlPullParser.END_TAG && "string".equals(parser.getName())) {
                        if (name != null && !strings.containsKey(name)) {
                            strings.put(name, "");
                        }
                        name = null;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + file, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /** @return the string, or the key itself when there is none */
    public String getString(String key) {
        String s = strings.get(key);
        return s == null ? key : s;
    }

    /** @return the picture, or null */
    public Drawable getDrawable(String name) {
        for (String dir : drawableDirs) {
            InputStream in = null;
            try {
                in = context.getAssets().open(dir + "/" + name + (name.endsWith(".png") ? "" : ".png"));
                return Drawable.createFromStream(in, name);
            } catch (Exception e) {
                // look in the next folder
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        return null;
    }
}
