package com.dorribex.activity.v3.bean;

import java.util.List;
import java.util.Map;

/**
 * 活动内容 (活动列表中每个活动的 content)
 */
public class ActivityContent {
	public String custom_event_id;
	public String type;
	public String h5_url;
	/** json 文本, 含 onPutAwards 奖品数组 */
	public String event_ext;
	public double ui_height_pro;
	public double ui_height_width_pro;
	public List<Map<String, Object>> prize_list;
}
