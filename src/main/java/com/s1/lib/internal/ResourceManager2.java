package com.s1.lib.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * assets 资源管理: assets/&lt;dir&gt;/&lt;type&gt;/&lt;file&gt; 下的 values xml (string / color) 以及图片.
 * type 带地区后缀 (如 string-en_US) 的文件只在当前地区相同时加载, 并覆盖默认值.
 */
public class ResourceManager2 {
	private static final String TAG = "ResourceManager2";

	/** 基础库自带的字符串 */
	private static final String BASE_DIR = "s1";

	private static ResourceManager2 sInstance;

	private final Context context;
	private final ArrayList<String> valueFiles = new ArrayList<String>();
	private final ArrayList<String> localeFiles = new ArrayList<String>();
	private final ArrayList<String> drawableDirs = new ArrayList<String>();
	final HashMap<String, String> strings = new HashMap<String, String>();
	final HashMap<String, Integer> colors = new HashMap<String, Integer>();

	/** xml 解析时当前条目的 name 属性 */
	static final class ConfigEntry {
		String name;
	}

	public ResourceManager2(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ResourceManager2 getInstance(Context context) {
		if (context == null) {
			return sInstance;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.context != app) {
			ResourceManager2 rm = new ResourceManager2(app);
			rm.addResource(BASE_DIR, "string", new String[] { "values.xml" });
			rm.addResource(BASE_DIR, "string-" + Locale.getDefault().toString(), new String[] { "values.xml" });
			rm.load();
			sInstance = rm;
		}
		return sInstance;
	}

	public void addResource(String dir, String type, String[] files) {
		if (!matchesLocale(type)) {
			return;
		}
		for (String file : files) {
			String path = dir + "/" + type + "/" + file;
			(type.indexOf('-') > 0 ? localeFiles : valueFiles).add(path);
		}
	}

	public void addResources(String dir, String type, String[] files) {
		addResource(dir, type, files);
	}

	public void addResourceFiles(String dir, String type, String[] files) {
		addResource(dir, type, files);
	}

	public void addStringResources(String dir, String type, String[] files) {
		addResource(dir, type, files);
	}

	public void addDrawables(String dir, String[] subDirs) {
		for (String sub : subDirs) {
			drawableDirs.add(dir + "/" + sub);
		}
	}

	public void load() {
		ArrayList<String> files = new ArrayList<String>(valueFiles);
		files.addAll(localeFiles);
		for (String path : files) {
			InputStream in = null;
			try {
				in = context.getAssets().open(path);
				parse(in);
			} catch (IOException e) {
				Log.w(TAG, "no resource file " + path);
			} catch (Exception e) {
				Log.e(TAG, "parse " + path + " failed", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignore) {
					}
				}
			}
		}
	}

	public void init() {
		load();
	}

	public String getString(String name) {
		return strings.get(name);
	}

	public int getColor(String name) {
		Integer color = colors.get(name);
		return color == null ? 0 : color.intValue();
	}

	public Drawable getDrawable(String fileName) {
		for (String dir : drawableDirs) {
			InputStream in = null;
			try {
				in = context.getAssets().open(dir + "/" + fileName);
				Bitmap bm = BitmapFactory.decodeStream(in);
				if (bm != null) {
					return new BitmapDrawable(context.getResources(), bm);
				}
			} catch (IOException e) {
				// 下一个目录
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignore) {
					}
				}
			}
		}
		return null;
	}

	/** &lt;resources&gt;&lt;string name=..&gt;..&lt;/string&gt;&lt;color name=..&gt;#RRGGBB&lt;/color&gt;&lt;/resources&gt; */
	final void parse(InputStream in) throws Exception {
		RootElement root = new RootElement("resources");
		Element string = root.getChild("string");
		string.setTextElementListener(new XmlValueListener(this, strings, new ConfigEntry()));
		Element color = root.getChild("color");
		color.setTextElementListener(new ColorElementListener(this, colors, new ConfigEntry()));

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(root.getContentHandler());
		reader.parse(new InputSource(in));
	}

	private static boolean matchesLocale(String type) {
		int dash = type.indexOf('-');
		if (dash < 0) {
			return true;
		}
		String region = type.substring(dash + 1);
		Locale locale = Locale.getDefault();
		return region.equals(locale.toString()) || region.equals(locale.getLanguage());
	}
}
