package com.tencent.ysdk.module;

import android.content.Context;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.impl.IconModule;
import com.tencent.ysdk.module.report.ReportModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's modules by name ("icon", "report"). The APIs look their module up once, so init comes first.
 */
public class ModuleManager
{
	private static volatile ModuleManager instance;

	private final Map<String, BaseModule> modules = new HashMap<String, BaseModule>();

	private ModuleManager()
	{
	}

	public static ModuleManager getInstance()
	{
		if (instance == null)
		{
			synchronized (ModuleManager.class)
			{
				if (instance == null)
				{
					instance = new ModuleManager();
				}
			}
		}
		return instance;
	}

	/** Registers and starts the modules, once. */
	public synchronized void init(Context context)
	{
		if (!modules.isEmpty())
		{
			return;
		}
		register("report", new ReportModule(), context);
		register("icon", new IconModule(), context);
	}

	private void register(String name, BaseModule module, Context context)
	{
		modules.put(name, module);
		module.init(context);
		Logger.info("YSDK_DOCTOR", "module " + name);
	}

	public synchronized BaseModule getModule(String name)
	{
		return modules.get(name);
	}
}
