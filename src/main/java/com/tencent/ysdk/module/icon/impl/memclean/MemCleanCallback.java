package com.tencent.ysdk.module.icon.impl.memclean;

import java.util.ArrayList;

public interface MemCleanCallback {
    void onMemFreed(long memFree);

    void onProcessList(ArrayList pros);
}
