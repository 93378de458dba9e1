package com.tencent.ysdk.module;

import android.content.Context;

public abstract class BaseModule implements ModuleInterface
{
	public abstract void init(Context context);
}
