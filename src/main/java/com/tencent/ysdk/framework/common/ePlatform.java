package com.tencent.ysdk.framework.common;

public enum ePlatform
{
	None(0), QQ(1), WX(2), Guest(3);

	private final int value;

	ePlatform(int value)
	{
		this.value = value;
	}

	public int val()
	{
		return value;
	}

	/** The platform with that value; None for an unknown value. */
	public static ePlatform getEnum(int value)
	{
		for (ePlatform p : values())
		{
			if (p.value == value)
			{
				return p;
			}
		}
		return None;
	}
}
