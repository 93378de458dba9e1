/*
 * Holds one company id with a start and end date, built only by parseList, which reads the "data"
 * array under "items" and turns each array element into one entry.
 */
package com.ixlavik.android.mm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CompanyDateRange {

	public int companyId;
	public long startDate;
	public long endDate;

	private CompanyDateRange(long start, long end, int company) {
		this.startDate = start;
		this.endDate = end;
		this.companyId = company;
	}
	
	/**
	 * Each value is read as a string and parsed as an int. A missing or non-numeric field throws,
	 * which leaves that field and every later field at zero.
	 */
	private CompanyDateRange(JSONObject obj) {
		try {
			this.companyId = Integer.parseInt(obj.optString("company_id"));
			this.startDate = Integer.parseInt(obj.optString("start_date"));
			this.endDate = Integer.parseInt(obj.optString("end_date"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If "items" or "data" is missing, the exception is caught and the list comes back empty. A
	 * failure partway through returns the entries parsed so far.
	 */
	public static List<CompanyDateRange> parseList(String json) {
		List<CompanyDateRange> list = new ArrayList<CompanyDateRange>();
		try {
			JSONObject list_obj = new JSONObject(json);
			JSONObject data_items = list_obj.optJSONObject("items");
			JSONArray arr = data_items.optJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = (JSONObject) arr.optJSONObject(i);

				list.add(new CompanyDateRange(item));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
