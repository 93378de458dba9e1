/*
 * Collects SAX text element values into a shared map, keyed by each element's name attribute. The
 * nested ChannelInfo uses the RemoteConfig channel id on first launch, saving it to preferences
 * when the channel_from setting is 3.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.sax.TextElementListener;
import android.text.TextUtils;

import com.s1.lib.preferences.PreferenceStore;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class XmlValueListener implements TextElementListener {

    final ResourceManager2 owner;
    final HashMap map;
    final ResourceManager2.ConfigEntry holder;

    XmlValueListener(ResourceManager2 resourcemanager2, HashMap hashmap, ResourceManager2.ConfigEntry configentry) {
        owner = resourcemanager2;
        map = hashmap;
        holder = configentry;
    }

    @Override
    public final void end(String s) {
        // Only the two-character sequence backslash-n is replaced; for example, the text a\nb is
        // stored with a real line break.
        map.put(holder.name, s.replace("\\n", "\n"));
    }

    @Override
    public final void start(Attributes attributes) {
        // The name waits in the shared entry until end reads it, so start must come before end for
        // each element.
        holder.name = attributes.getValue("name");
    }

    static String getChannelId(Context context) {
        return RemoteConfig.getInstance(context).getChannelId();
    }
    
    private static final class ChannelInfo {
		static private final String TAG = "Channel";
		private static final String GC_PACKAGE = "com.idreamsky.gc";
		public static final String KEY_CHANNEL_FROM = "channel_from";
		public static final String KEY_LAUNCHED_BEFORE = "lanched_before";
		public static final String KEY_GC_CHANNEL_ID = "gc_channel_id";
		
		private static Context context;
		
		
		/**
		 * Uses the context stored by setContext, so that must be called first.
		 */
		public static void recordChannel() {
			SettingsProvider provider = SettingsProvider.getInstance(context);
			String educeChannel = provider.getValue(KEY_CHANNEL_FROM);
			if(!TextUtils.isEmpty(educeChannel))educeChannel = educeChannel.trim();
			// The launched flag is set before the lookup, so a null channel id is never retried
			// later.
			if (!PreferenceStore.getBoolean(KEY_LAUNCHED_BEFORE)) {
				PreferenceStore.putBoolean(KEY_LAUNCHED_BEFORE, true);
				boolean isGCIntegrated = "3".equals(educeChannel);
				String channelId = null;
				if (isGCIntegrated) {
					channelId = XmlValueListener.getChannelId(context);
				}

				if (channelId != null) {
					PreferenceStore.putString(KEY_GC_CHANNEL_ID, channelId);
				}
			}
		}

		public static void setContext(Context context) {
			ChannelInfo.context = context;
		}
    }
}
