/*
 * Runs one download as a set of ranged tasks and serves as the callback for each of them. start
 * reloads the saved chunk records for the download id, or creates and inserts new ones, then hands
 * every task that is neither running nor complete to a shared executor. The callbacks take tasks
 * out of runningTasks, write the overall status to the database once every task in pendingTasks
 * shares one state, and pass start, pause, failure, completion and throttled progress on to the
 * listener. Failed tasks, within a retry limit, and cancelled tasks are restarted on the fastest
 * url seen, and a finished chunk leads either to the .tmp rename or to a resume of the slowest
 * chunk.
 */
package com.zennenex.plugin.download;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a download into ranged tasks, tracks their states and
 * reports the overall state and progress to the listener.
 */

public final class DownloadScheduler implements TaskCallback{

    private static final String TAG = "TaskSequence";
    /**
     * Every task of this download, whether running or not; overall state and progress are always
     * computed over this list.
     */
    private ArrayList<DownloadTask> pendingTasks = new ArrayList<DownloadTask>();
    /**
     * Tasks handed to the executor and not yet reported as paused, failed, cancelled or complete;
     * startTask uses it to avoid submitting a task twice.
     */
    private ArrayList<DownloadTask> runningTasks = new ArrayList<DownloadTask>();
    private PluginEvent request;

    private PluginListener listener;

    /**
     * Set once onStart has been reported, so later chunk starts stay silent; pause, failure and
     * cancellation of every task clear it again.
     */
    private boolean started;

    /**
     * Highest percentage passed to the listener so far, so progress is reported only when it
     * rises.
     */
    private int lastProgress;

    /**
     * Counts onProgress calls so that the total is recomputed only once per round of
     * pendingTasks.size() calls.
     */
    private int updateCount;

    public DownloadScheduler(PluginEvent r){
        this.request = r;
    }

    /**
     * Builds a record that is not yet saved; downloaded, timeConsume, state and retryTimes keep
     * their default 0 until the task or the database fills them.
     */
    private static DownloadRecord createRecord(String url,long download_id,long rangeStart,long rangeEnd){
        DownloadRecord downloadRecord = new DownloadRecord();
        downloadRecord.downloadId = download_id;
        downloadRecord.rangeStart = rangeStart;
        downloadRecord.rangeEnd = rangeEnd;
        downloadRecord.timestamp = System.currentTimeMillis();
        downloadRecord.url = url;
        return  downloadRecord;
    }

    private static long insertRecord(DownloadRecord record){
        // The returned value is the database id, which callers store in record.id so that later
        // updateRecord calls can find the row.
        return DownloadDatabase.getInstance(null).insertRecord(record);
    }

    /**
     * Fills pendingTasks the same way start does, reusing saved records when there are any and
     * otherwise inserting fresh ones.
     */
    private void buildTasks(PluginEvent r){
        //try from database firstly
        List<DownloadRecord> records = DownloadDatabase.getInstance(null).queryRecords(r.id);
        //pause or unfinished
        if (records!=null&&records.size()>0) {
            for (DownloadRecord record : records){
                DownloadTask task = new DownloadTask(r.path, record);
                task.setCallback(this);
                pendingTasks.add(task);
            }
        } else {    //create new record
            //used when the server not support range
            if (r.size == -1) {//in case -1(full file,not a chunk)
                DownloadRecord downloadRecord = createRecord(r.url, r.id,0,0);
                downloadRecord.id = insertRecord(downloadRecord);
                DownloadTask downloadTask = new DownloadTask(r.path, downloadRecord);
                downloadTask.setCallback(this);
                pendingTasks.add(downloadTask);
            } else { //partial content
                // One url per mirror slot, so the number of mirrors sets the number of chunks.
                String[] mirrorURLs = replicateUrl(r.url, DownloadConfig.MIRRORS);
                if (mirrorURLs != null) {
                    int length = mirrorURLs.length;
                    for (int i = 0; i < length; i++) {
                        String url = mirrorURLs[i];
                        // Each chunk gets size/length bytes, and the last one also takes the
                        // remainder: for size 10 and 3 urls, offset is 3, giving inclusive ranges
                        // 0-2, 3-5 and 6-9.
                        long offset = r.size / length;
                        long range_end = i == (length - 1) ? r.size - 1 : offset * (i + 1) - 1;
                        long range_start = offset * i;
                        DownloadRecord record = createRecord(url, r.id,range_start,range_end);
                        record.id = insertRecord(record);
                        DownloadTask downloadTask = new DownloadTask(r.path, record);
                        downloadTask.setCallback(this);
                        pendingTasks.add(downloadTask);
                    }
                }
            }
        }
    }

    public final void start(){
        // Saved records take priority, so a paused or interrupted download resumes with its
        // original chunk ranges and urls rather than being split again.
        PluginEvent r = this.request;
        //try from database firstly
        List<DownloadRecord> records = DownloadDatabase.getInstance(null).queryRecords(r.id);
        //pause or unfinished,prefer to resume all
        if (records!=null&&records.size()>0) {
            for (DownloadRecord record : records){
                DownloadTask task = new DownloadTask(r.path, record);
                task.setCallback(this);
                pendingTasks.add(task);
            }
        } else {    //create new record
            //used when the server not support range
            if (r.size == -1) {//in case -1(full file,not a chunk)
                // A single record with both range ends at 0 stands for the whole file, with no
                // chunking.
                DownloadRecord downloadRecord = createRecord(r.url, r.id,0,0);
                downloadRecord.id = insertRecord(downloadRecord);
                DownloadTask downloadTask = new DownloadTask(r.path, downloadRecord);
                downloadTask.setCallback(this);
                pendingTasks.add(downloadTask);
            } else { //partial content
                String[] mirrorURLs = replicateUrl(r.url, DownloadConfig.MIRRORS);
                if (mirrorURLs != null) {
                    int length = mirrorURLs.length;
                    // Each record is inserted before its task is created, so the task carries the
                    // database id it will update.
                    for (int i = 0; i < length; i++) {
                        String url = mirrorURLs[i];
                        long offset = r.size / length;
                        long range_end = i == (length - 1) ? r.size - 1 : offset * (i + 1) - 1;
                        long range_start = offset * i;
                        DownloadRecord record = createRecord(url, r.id,range_start,range_end);
                        record.id = insertRecord(record);
                        DownloadTask downloadTask = new DownloadTask(r.path, record);
                        downloadTask.setCallback(this);
                        pendingTasks.add(downloadTask);
                    }
                }
            }
        }

        // Every task just added is not running yet, so each one whose state is neither 3 nor 4 is
        // submitted now.
        dispatchPending();
    }

    /**
     * dispatch all DownloadTasks which are neither running nor complete
     */
    public final void dispatchPending() {
        // Tasks in state 3 (the status that onTaskStart writes) or in state 4 (the status written
        // on completion) are skipped; all others are submitted, including paused and failed ones.
        for (DownloadTask sourceTask : pendingTasks){
            if (sourceTask.getState()!= 3
                && sourceTask.getState()!=4){
                startTask(sourceTask);
            }
        }
    }

    /**
     * pause all DownloadTasks which are alive
     */
    public final void pauseRunning() {
        // Only tasks in state 3 are asked to pause; each then leaves runningTasks through its
        // onTaskPause callback.
        for (DownloadTask sourceTask : runningTasks){
            if (sourceTask.getState()== 3){
                pauseTask(sourceTask);
            }
        }
    }

    private void startTask(DownloadTask sourceTask){
        // The contains check keeps a task from being submitted twice while it is still listed as
        // running, for example when dispatchPending is called again.
        if (!runningTasks.contains(sourceTask)) {
            Log.d(TAG,new StringBuilder().append("startSourceTask-->")
                    .append("url:").append(sourceTask.getRecord().url).append(",")
                    .append("range_start:").append(sourceTask.getRecord().rangeStart).append(",")
                    .append("downloaded:").append(sourceTask.downloadedBytes).append(",")
                    .append("range_end:").append(sourceTask.getRecord().rangeEnd)
                    .toString());
            // The task is listed before execution starts, so that its own callbacks can remove it
            // from runningTasks.
            runningTasks.add(sourceTask);
            DownloadEnvironment.EXECUTOR.execute(sourceTask);
        }
    }

    private static void pauseTask(DownloadTask sourceTask){
        sourceTask.pause();
    }

    private static void resumeTask(DownloadTask sourceTask){
        sourceTask.resume();
    }


    @Override
    public final void onTaskStart(DownloadTask sourceTask) {
        Log.i(TAG, "onDownloadTaskStart:" + sourceTask.getRecord().downloadId + "_" + sourceTask.getRecord().id);
        // Only the first chunk to start reports onStart and writes status 3; if no listener is
        // set, nothing is written and started stays false.
        if (listener != null&&!started) {
            listener.onStart(request);
            ContentValues values = new ContentValues();
            values.put("status",3);
            DownloadDatabase.getInstance(null).updateDownload(request.id, values);
            started = true;
        }
    }

    @Override
    public final void onIdle() {

    }

    @Override
    public final void onTaskPause(DownloadTask sourceTask) {
        Log.i(TAG, "onDownloadTaskPause:" + sourceTask.getRecord().downloadId + "_" + sourceTask.getRecord().id);

        // The download as a whole counts as paused only when every task in pendingTasks is in
        // state 2; one paused chunk among running ones changes nothing.
        if (allInState(2)) {
            ContentValues values = new ContentValues();
            values.put("status",2);
            DownloadDatabase.getInstance(null).updateDownload(request.id, values);
            if (listener != null) {
                listener.onPause(request);
            }
            started = false;
        }

        runningTasks.remove(sourceTask);
    }

    @Override
    public final void onTaskComplete(DownloadTask sourceTask) {
        Log.i(TAG, "onDownloadTaskComplete:" + sourceTask.getRecord().downloadId + "_" + sourceTask.getRecord().id);
        // Removed before renameCompletedFile and findSlowestTask run, so the finished task is not
        // picked as the slowest one.
        runningTasks.remove(sourceTask);

        // false means that some chunk is still unfinished or that the file is missing; the slowest
        // running chunk is then resumed, if it still has more than two minutes left.
        if (!renameCompletedFile()) {
            DownloadTask slowestTask = findSlowestTask();
            if (slowestTask != null) {
                resumeTask(slowestTask);
            }
        }
    }

    @Override
    public final void onTaskException(DownloadTask sourceTask) {
        Log.i(TAG,"onDownloadTaskException:" + sourceTask.getRecord().downloadId + "_" + sourceTask.getRecord().id);

        // The failure is reported and status 5 is written only when every task is in state 5; one
        // failed chunk alone does not fail the download.
        if (allInState(5)) {
            ContentValues values = new ContentValues();
            values.put("status",5);
            DownloadDatabase.getInstance(null).updateDownload(this.request.id, values);
            if(listener!=null){
                listener.onFailed(request);
            }
            started = false;
        }

        runningTasks.remove(sourceTask);

        Context context = DownloadEnvironment.getInstance(null).getContext();
        //network reachable
        boolean networkReachable = false;
        // The network and storage checks below only feed the log and do not affect whether the
        // task is retried.
        if (!PermissionUtils.hasPermission(context,"android.permission.ACCESS_NETWORK_STATE")) {
            networkReachable = false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                networkReachable = false;
            } else {
                networkReachable = true;
            }
        }
        if (!networkReachable){
            Log.i(TAG,"network not reachable!");
        }
        //sdcard is writeable
        boolean sdcard_writable = PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && "mounted".equals(Environment.getExternalStorageState());
        if (!sdcard_writable){
            Log.i(TAG,"sdcard can't write!");
        }

        // retryTimes is checked before it is incremented, so a chunk restarts on its failures with
        // counts 0 through 4 and is left stopped once the count reaches 5.
        if (sourceTask.getRecord().retryTimes < 5) {//at most 5 retries
            // The chunk is moved to the fastest url known, and both the new url and the retry
            // count are saved so that a later resume from the database keeps them.
            String uRLWithMaxSpeed = findFastestUrl();
            DownloadRecord downloadRecord = sourceTask.getRecord();
            ContentValues values = new ContentValues();
            if (uRLWithMaxSpeed != null) {
                downloadRecord.url = uRLWithMaxSpeed;
                values.put("url", uRLWithMaxSpeed);
            }
            downloadRecord.retryTimes = downloadRecord.retryTimes + 1;
            values.put("retry_times", downloadRecord.retryTimes);
            DownloadDatabase.getInstance(null).updateRecord(sourceTask.getRecord().id, values);
            startTask(sourceTask);
        }
    }

    @Override
    public final void onTaskCancel(DownloadTask sourceTask) {
        Log.i(TAG,"onDownloadTaskCancel:"+sourceTask.getRecord().downloadId+"_"+sourceTask.getRecord().id);

        // Status 6 is written only when every task is cancelled, and unlike the other states no
        // listener method is called for it.
        if (allInState(6)) {
            ContentValues values = new ContentValues();
            values.put("status",6);
            DownloadDatabase.getInstance(null).updateDownload(this.request.id, values);
            started = false;
        }

        runningTasks.remove(sourceTask);

        // A cancelled chunk is always restarted on the fastest url, with no retry limit and
        // without changing retryTimes.
        String uRLWithMaxSpeed = findFastestUrl();
        DownloadRecord downloadRecord = sourceTask.getRecord();
        ContentValues values = new ContentValues();
        if (uRLWithMaxSpeed != null) {
            downloadRecord.url = uRLWithMaxSpeed;
            values.put("url", uRLWithMaxSpeed);
        }
        // With no fastest url found, values is empty and the record keeps its url.
        DownloadDatabase.getInstance(null).updateRecord(sourceTask.getRecord().id, values);

        startTask(sourceTask);
    }

    private boolean renameCompletedFile() {
        // allInState is true for an empty pendingTasks list, so the rename also runs when no task
        // was ever created.
        if (allInState(4)){
            String path = request.path;
            File file = new File(path);
            if (file.exists()) {
                try {
                    // Every ".tmp" in the path is stripped: "/sd/a.apk.tmp" becomes "/sd/a.apk",
                    // and the same string goes to request.path and the database.
                    file.renameTo(new File(file.getAbsolutePath().replace(".tmp", "")));
                    path = path.replace(".tmp", "");
                    ContentValues values = new ContentValues();
                    values.put("status",4);
                    values.put("path", path);
                    request.path = path;
                    DownloadDatabase.getInstance(null).updateDownload(request.id, values);
                    if (listener != null) {
                        listener.onComplete(request);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Returned when some task has not yet reached state 4, when the file is missing, or when
        // an exception is caught after the rename.
        return false;
    }

    @Override
    public final void onProgress() {
        // The sum is recomputed only on every pendingTasks.size()-th call: with 3 tasks, on calls
        // 0, 3, 6 and so on, counting from 0.
        if (listener != null && updateCount%pendingTasks.size() ==0) {
            long downloadedTotal = 0;
            for(DownloadTask task:pendingTasks){
                downloadedTotal+=task.getDownloaded();
            }
            // The integer percentage is computed before toProgress: 457 of 1000 bytes gives
            // 457*100/1000 = 45.
            float progress = PermissionUtils.toProgress(downloadedTotal * 100L / request.size);
            int newProgress =(int) progress;
            // Only a rise is reported, so repeated or lower values, for example after a chunk
            // restarts, produce no callback.
            if (newProgress>lastProgress){
                lastProgress = newProgress;
                listener.onProgress(request,newProgress);
            }
        }

        updateCount+=1;
    }

    /**
     * @return url of the fastest record in the database or running task, or null
     */
    private String findFastestUrl() {
        DownloadRecord recordWithMaxSpeedFromDatabase = findFastestRecord();
        DownloadTask taskWithMaxSpeedFromSource = findFastestTask();
        DownloadRecord fastestRecord = null;

        // Ties go to the running task, because the database record wins only when it is strictly
        // faster.
        if (recordWithMaxSpeedFromDatabase!=null&&taskWithMaxSpeedFromSource!=null){
            if (recordWithMaxSpeedFromDatabase.getSpeed()>taskWithMaxSpeedFromSource.getSpeed()){
                fastestRecord = recordWithMaxSpeedFromDatabase;
            }else{
                fastestRecord = taskWithMaxSpeedFromSource.getRecord();
            }
        } else if (recordWithMaxSpeedFromDatabase==null&&taskWithMaxSpeedFromSource!=null){
            fastestRecord =  taskWithMaxSpeedFromSource.getRecord();
        }else if (recordWithMaxSpeedFromDatabase!=null&&taskWithMaxSpeedFromSource==null){
            fastestRecord =  recordWithMaxSpeedFromDatabase;
        }

        Log.d(TAG,new StringBuilder().append("findFastestDownURL:").append(fastestRecord!=null?fastestRecord :"empty").toString());
        return fastestRecord!=null?fastestRecord.url:null;
    }

    private DownloadRecord findFastestRecord(){
        // Each call rereads the records from the database, so speeds reflect what the tasks last
        // saved, not live values.
        List<DownloadRecord> records = DownloadDatabase.getInstance(null).queryRecords(request.id);
        DownloadRecord fastest = null;
        if (records != null && records.size()>0){
            for(DownloadRecord ss:records){
                if (fastest == null){
                    fastest = ss;
                }else{
                    // Records with no recorded time have speed -1, so any record with a measured
                    // speed replaces them.
                    fastest = ss.getSpeed()>fastest.getSpeed()? ss :fastest;
                }
            }
        }

        return fastest;
    }

    private DownloadTask findFastestTask(){
        DownloadTask fastest = null;
        for(DownloadTask ts:runningTasks){
            if (fastest==null){
                fastest = ts;
            } else {
                fastest = ts.getSpeed()>fastest.getSpeed()?ts:fastest;
            }
        }
        return fastest;
    }

    /**
     * @return the running task with the longest remaining time, or null if that time is too short
     */
    private DownloadTask findSlowestTask() {
    	DownloadTask result = null;
        for (DownloadTask sourceTask : runningTasks) {
        	if(result == null) {
        		result = sourceTask;
        	} else {
        		// A later task replaces the current pick only when its remaining time is strictly
        		// greater, so ties keep the one found first.
        		result = sourceTask.getRemainingTime() > result.getRemainingTime() ? sourceTask : result;
        	}
        }
        
        if(result != null) {
        	//Refer to the situation that the left time of slowest source task is too short
        	if(result.getRemainingTime() > 120000 
                    && result.getRemainingTime() != Long.MAX_VALUE) {
        		//left time > 120s
        		Log.d(TAG,new StringBuilder().append("findSlowestSourceTask:")
                .append(result.getRecord().id).append(",").append(result.getRecord().url).toString());
        	} else {
        		Log.d(TAG,new StringBuilder().append("findSlowestSourceTask,")
                .append("left time is ").append(result.getRemainingTime()).append(" ms and it is too short,so pass it!").toString());
        		result = null;
        	}
        }
        return result;
    }


    /**
     * @param url source url
     * @param mirrors extra mirror urls
     * @return the source url once for every mirror, or null on failure
     */
    private static String[] replicateUrl(String url, String[] mirrors) {
        // If mirrors is null, reading its length throws and the outer catch returns null, so the
        // caller creates no chunk tasks.
        String[] urls = null;
        try {
            urls = new String[mirrors.length];
            int i=0;
            for(String mirror:mirrors){
                try {
                    // Each slot gets the source url itself, so a mirror array of length 3 yields
                    // the same url three times.
                    urls[i++] = url;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            urls = null;
        }
        return urls;
    }

    public final void setListener(PluginListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true when every task in pendingTasks has the given state, and also when the list is
     * empty.
     */
    private boolean allInState(int state){
        for (DownloadTask task:pendingTasks){
            if (task.getState()!=state){
                return false;
            }
        }
        return true;
    }


}
