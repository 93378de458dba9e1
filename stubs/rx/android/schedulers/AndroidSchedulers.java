/*
 * Stand-in for RxAndroid's AndroidSchedulers (io.reactivex:rxandroid, shipped only as an .aar), not project code:
 * mainThread() runs the work on the main Looper through a Handler.
 */
package rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class AndroidSchedulers {

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return Schedulers.from(new Handler(Looper.getMainLooper())::post);
    }
}
