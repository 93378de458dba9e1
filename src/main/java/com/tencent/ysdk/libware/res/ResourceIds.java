package com.tencent.ysdk.libware.res;

import android.content.res.Resources;

import com.tencent.ysdk.libware.log.Logger;

public class ResourceIds
{
	protected static int getResId(Resources res, String name, String type, String pkg)
	{
		int id = res.getIdentifier(name, type, pkg);
		if (id == 0)
		{
			Logger.error("YSDK_RES", "no " + type + " " + name + " in " + pkg);
		}
		return id;
	}
}
