/*
 * Stores configuration rows in a SQLite "config" table, one for each pair of app id and tag,
 * holding a start flag, two cycle values, a version and a save time. save upserts on the app id
 * plus tag pair and stamps each write with the current time. findAll reads every row through
 * fromCursor and returns null if anything throws. findByAppAndTag resolves a config by trying ever
 * broader matches: the exact pair first, then the app id alone, then the rows stored under app id
 * "0". All access goes through the database handle that the constructor passes to BaseDao.
 */
package com.zennenex.plugin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zennenex.plugin.model.ConfigInfo;
import com.zennenex.plugin.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public final class ConfigDao extends BaseDao{

	public ConfigDao(SQLiteDatabase db) {
		super(db);
	}
	
	/**
	 * appId, isStart, version, tag and time are declared TEXT and the two cycle columns INTEGER;
	 * save writes into them the values its getters return.
	 */
	public static String createTableSql() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE TABLE IF NOT EXISTS ").append(ConfigColumns.TABLE_NAME).append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY,");
		sb.append(ConfigColumns.APP_ID).append(" TEXT,");
		sb.append(ConfigColumns.IS_START).append(" TEXT,");
		sb.append(ConfigColumns.CONFIG_CYCLE).append(" INTEGER DEFAULT 0,");
		sb.append(ConfigColumns.PLUGIN_CYCLE).append(" INTEGER DEFAULT 0,");
		sb.append(ConfigColumns.VERSION).append(" TEXT,");
		sb.append(ConfigColumns.TAG).append(" TEXT,");
		sb.append(ConfigColumns.TIME).append(" TEXT").append(");");
		
		return sb.toString();
	}
	
	/**
	 * Unlike the other tables, ID here names SQLite's own _id row key, so fromCursor's id is the
	 * database-assigned row number.
	 */
	public static final class ConfigColumns implements BaseColumns{
		
		public static final String TABLE_NAME = "config";
		public static final String APP_ID = "appId";							//appid
		public static final String IS_START = "isStart";						//是否开启
		public static final String CONFIG_CYCLE = "configCycle";
		public static final String PLUGIN_CYCLE = "pluginCycle";
		public static final String VERSION = "version";						//此配置对应的版本号
		public static final String TAG = "tag";
		public static final String TIME = "time";							//当前记录保存时间
		public static final String ID = "_id";
	    public static final String[] PROJECTION = {ID,
	    			APP_ID,CONFIG_CYCLE,IS_START,PLUGIN_CYCLE,VERSION,TAG,TIME};
	}
	
	/**
	 * Copies one cursor row into a new ConfigInfo; the time column is in the projection but is not
	 * copied.
	 */
	private static ConfigInfo fromCursor(Cursor cur ){
		ConfigInfo ai = new ConfigInfo();
		
		ai.setAppId(cur.getString(cur.getColumnIndex(ConfigColumns.APP_ID)));
		ai.setId(cur.getInt(cur.getColumnIndex(ConfigColumns.ID)));
		ai.setConfigCycle(cur.getInt(cur.getColumnIndex(ConfigColumns.CONFIG_CYCLE)));
		ai.setIsStart(cur.getInt(cur.getColumnIndex(ConfigColumns.IS_START)));
		ai.setPluginCycle(cur.getInt(cur.getColumnIndex(ConfigColumns.PLUGIN_CYCLE)));
		ai.setTag(cur.getInt(cur.getColumnIndex(ConfigColumns.TAG)));
		ai.setVersion(cur.getInt(cur.getColumnIndex(ConfigColumns.VERSION)));
		
		return ai;
	}
	
	/**
	 * Looks up the config for appId and tag; when nothing is found,
	 * falls back to appId alone, then to the config whose appId is "0".
	 * @param appId
	 * @param tag
	 */
	private ConfigInfo findByAppAndTag(String appId, String tag) {
		// First attempt: an exact match on both app id and tag.
		Cursor c = db.query(ConfigColumns.TABLE_NAME, ConfigColumns.PROJECTION,
				ConfigColumns.APP_ID+"=? and "+ConfigColumns.TAG+" = ?", 
				new String[]{appId,tag},  null, null, null);
		
		ConfigInfo ai = null;
		// Only the first matching row is used when several share the same pair.
		if (c != null  && c.moveToNext()) {
			ai = fromCursor(c);
		}
		if (c != null) c.close();
		Cursor c2 = null;
		// The app-id-only query runs only when the exact pair found nothing; if it also finds
		// nothing, c2 stays empty and ai stays null.
		if (ai == null) {
			//没有取到，则只按appId查询
			c2 = db.query(ConfigColumns.TABLE_NAME, ConfigColumns.PROJECTION,
					ConfigColumns.APP_ID+"=? ", 
					new String[]{appId},  null, null, null);
		}
		// Example: for appId "7" and tag "2" with no such pair but a row for appId "7" under
		// another tag, that row is returned here.
		if (c2 != null  && c2.moveToNext()) {
			ai = fromCursor(c2);
		}
		if (c2 != null) c2.close();
		Cursor c3 = null;
		// Last fallback: the rows stored under app id "0", used only when neither earlier query
		// returned a row.
		if (ai == null) {
			//仍没有取到，则取appId为0的
			c3 = db.query(ConfigColumns.TABLE_NAME, ConfigColumns.PROJECTION,
					ConfigColumns.APP_ID+"=? ", 
					new String[]{"0"},  null, null, null);
		}
		// c still refers to the first cursor, which is not null once the first query has run, so
		// this test depends on c3 and on whether it has a row.
		if(c != null && c3 != null &&c3.moveToNext()){
			ai = fromCursor(c3);
		}
		if (c3 != null) c3.close();
		
		return ai; 
	}	
	
	
	/**
	 * 保存或更新配置信息
	 * 
	 * @param entity ConfigInfo
	 */
	public final void save(ConfigInfo entity){
		// One timestamp is taken before the write and stored in the time column, recording when
		// this row was last saved.
		long curTime = System.currentTimeMillis();
		// Appending "" turns the app id and tag into the text arguments that the selection needs.
		Cursor c = db.query(ConfigColumns.TABLE_NAME, ConfigColumns.PROJECTION,
				ConfigColumns.APP_ID+"=? and "+ConfigColumns.TAG+" = ?", 
				new String[]{entity.getAppId()+"",entity.getTag()+""},  null, null, null);
		
		ContentValues cv = new ContentValues();
		cv.put(ConfigColumns.APP_ID, entity.getAppId());
		cv.put(ConfigColumns.IS_START, entity.getIsStart());
		cv.put(ConfigColumns.CONFIG_CYCLE, entity.getConfigCycle());
		cv.put(ConfigColumns.VERSION, entity.getVersion());
		cv.put(ConfigColumns.TAG, entity.getTag());
		cv.put(ConfigColumns.PLUGIN_CYCLE, entity.getPluginCycle());
		cv.put(ConfigColumns.TIME, curTime);
		

		// No row for this pair means insert; otherwise every row with the same app id and tag is
		// overwritten, and its time is refreshed.
		if (c.getCount() == 0) {
			insertValues(cv);
		}else{
			updateValues(cv, ConfigColumns.APP_ID+"=? and "+ConfigColumns.TAG+" = ?", 
					new String[]{entity.getAppId()+"",entity.getTag()+""});
		}
		c.close();
	}



	/**
	 * 读取所有配置信息，出错时返回null
	 * 
	 */
	public final List<ConfigInfo> findAll() {
		// The result is an empty list when the table has no rows, and null only when the query or
		// the row mapping throws.
		List<ConfigInfo> temp = null;
    	try {
    		temp = new ArrayList<ConfigInfo>();
    		
			Cursor c = db.query(ConfigColumns.TABLE_NAME, ConfigColumns.PROJECTION, null, null,  
					null, null, null);
			
			while (c.moveToNext()) {
	    		ConfigInfo ai = fromCursor(c);
	    		temp.add(ai);
	    	}
			c.close();
		} catch (Exception e) {
    		if (DebugLog.isLoggingEnabled()) {
    			e.printStackTrace();
    		}
    		// Rows already added are discarded, so callers get all rows or nothing.
    		temp = null;
    	}
    	
    	return temp;
	}
	
	@Override
	protected final String getTableName() {
		return ConfigColumns.TABLE_NAME;
	}
	
	/**
	 * These helpers name the "config" table directly rather than through ConfigColumns; unlike the
	 * update helpers in the other tables, exceptions here reach the caller.
	 */
	private long insertValues(ContentValues values) {
		return db.insert("config", null, values);
	}
	
	private int updateValues(ContentValues values, String where, String[] whereArgs) {
		return db.update("config", values, where, whereArgs);
	}
	
	private int deleteWhere(String where, String[] whereArgs) {
		return db.delete("config", where, whereArgs);
	}
	
	/**
	 * Counterpart of createTableSql, used when the table has to be rebuilt.
	 */
	public static String dropTableSql() {
		return "DROP TABLE IF EXISTS "+ConfigColumns.TABLE_NAME;
	}

	
}
