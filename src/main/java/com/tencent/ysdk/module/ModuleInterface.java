package com.tencent.ysdk.module;

public interface ModuleInterface
{
}
