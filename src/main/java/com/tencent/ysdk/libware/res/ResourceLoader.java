package com.tencent.ysdk.libware.res;

import android.content.res.Resources;

public class ResourceLoader extends ResourceIds
{
	protected static int getResourceId(Resources res, String name, String type, String pkg)
	{
		return getResId(res, name, type, pkg);
	}
}
