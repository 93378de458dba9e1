package com.calbedex;

import java.util.Map;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.CustomEventVo;
import com.s1.lib.plugin.Plugin;

/**
 * The s1 plugin "dlog": the login and activity parts reach the analytics SDK
 * through it by name (PluginManager.getPlugin("dlog").invoke(...)).
 */
public class DlogPlugin extends Plugin {

	public void CustomEvent(String eventId, String eventParam, String eventParamValue) {
		CustomEventVo vo = new CustomEventVo();
		vo.setEventId(eventId);
		vo.setEventParam(eventParam);
		vo.setEventParamValue(eventParamValue);
		CalbeDexV2API.CustomEventFlow(vo);
	}

	public void MutableFlow(Map<String, Object> info) {
		CalbeDexV2API.MutableFlow(info);
	}
}
