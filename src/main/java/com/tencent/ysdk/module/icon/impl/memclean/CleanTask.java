package com.tencent.ysdk.module.icon.impl.memclean;

class CleanTask implements Runnable {
    final MemCleanCallback callback;

    CleanTask(MemCleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MemCleanManager.getInstance().clean(callback);
    }
}
