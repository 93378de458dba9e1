package com.calbedex.track;

import java.util.LinkedHashMap;
import java.util.Map;

import com.calbedex.v2.CalbeDexV2API;

/**
 * Action, session and register events. Each is one report to
 * CalbeDexV2API.PATH_TRACK, sent (and queued on failure) like the v2 flows.
 * The parameters are boxed: callers look the methods up by reflection with
 * Integer.class.
 */
public final class CalbeDexAPI
{
	private CalbeDexAPI()
	{
	}// disable

	public static void onActionReportEvent(Integer actionId)
	{
		send("action", "event_id", actionId);
	}

	public static void onSessionStartEvent(Integer playerId)
	{
		send("session", "player_id", playerId);
	}

	public static void onRegisterEvent(Integer playerId)
	{
		send("register", "player_id", playerId);
	}

	private static void send(String type, String key, Integer value)
	{
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("event", type);
		params.put(key, value);
		CalbeDexV2API.report(CalbeDexV2API.PATH_TRACK, params);
	}
}
