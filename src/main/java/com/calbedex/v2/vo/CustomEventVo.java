package com.calbedex.v2.vo;

/**
 * A game-defined event with one parameter.
 */
public class CustomEventVo {
	private String eventId;
	private String eventParam;
	private String eventParamValue;
	private String extStr1;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventParam() {
		return eventParam;
	}

	public void setEventParam(String eventParam) {
		this.eventParam = eventParam;
	}

	public String getEventParamValue() {
		return eventParamValue;
	}

	public void setEventParamValue(String eventParamValue) {
		this.eventParamValue = eventParamValue;
	}

	public String getExtStr1() {
		return extStr1;
	}

	public void setExtStr1(String extStr1) {
		this.extStr1 = extStr1;
	}
}
