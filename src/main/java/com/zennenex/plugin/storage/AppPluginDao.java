/*
 * Keeps one SQLite table of per-app plugin assignment rows, each with an app id, a plugin id, a
 * tag, update and download flags, a start flag and a start/end time window. createTableSql and
 * dropTableSql supply the schema text for whoever creates or resets the database. save turns an
 * AppPluginInfo into column values and either inserts or updates depending on whether a row with
 * the same id already exists. The private helpers all target the fixed "app_plugin" table through
 * the db handle that the constructor passes to BaseDao.
 */
package com.zennenex.plugin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zennenex.plugin.model.AppPluginInfo;
import com.zennenex.plugin.util.DebugLog;

/**
 * Every query and write goes through the db handle given to the constructor, so that database must
 * be open for as long as this object is used.
 */
public final class AppPluginDao extends BaseDao{

	public AppPluginDao(SQLiteDatabase db) {
		super(db);
	}
	
	/**
	 * Builds the CREATE TABLE statement from the column constants; IF NOT EXISTS makes it harmless
	 * to run on a database that already has the table.
	 */
	public static String createTableSql() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE TABLE IF NOT EXISTS ").append(AppPluginColumns.TABLE_NAME).append(" (");
		// _id is SQLite's own row key, while the separate id column holds the caller's id; save
		// matches rows on id, not on _id.
		sb.append("_id").append(" INTEGER PRIMARY KEY,");
		sb.append("id").append(" INTEGER DEFAULT 0,");
		sb.append(AppPluginColumns.APP_ID).append(" INTEGER DEFAULT 0,");
		sb.append(AppPluginColumns.PLUGIN_ID).append(" INTEGER DEFAULT 0,");
		sb.append(AppPluginColumns.TAG).append(" INTEGER  DEFAULT 0,");
		sb.append(AppPluginColumns.FORCE_UPDATE).append(" INTEGER DEFAULT 0,");
		sb.append(AppPluginColumns.DOWN_TYPE).append(" INTEGER  DEFAULT 0,");
		sb.append(AppPluginColumns.IS_START).append(" INTEGER DEFAULT 0,");
		// The start and end times are BIGINT because getters that return long values fill them,
		// and findByTag reads them back with getLong.
		sb.append(AppPluginColumns.START_TIME).append(" BIGINT DEFAULT 0,");
		sb.append(AppPluginColumns.END_TIME).append(" BIGINT DEFAULT 0").append(");");
		
		return sb.toString();
	}
	
	/**
	 * Upsert keyed on id: the lookup only counts matching rows, and the values map is built the
	 * same way for both branches.
	 */
	public final void save(AppPluginInfo entity){
		Cursor c=db.query(getTableName(), AppPluginColumns.PROJECTION, "id=?", 
				new String[]{entity.getId()+""}, null,null, null);
		
		ContentValues values = new ContentValues();
		values.put(AppPluginColumns.ID, entity.getId());
		values.put(AppPluginColumns.APP_ID, entity.getAppId());
		values.put(AppPluginColumns.PLUGIN_ID, entity.getPluginId());
		values.put(AppPluginColumns.TAG, entity.getTag());
		values.put(AppPluginColumns.FORCE_UPDATE, entity.getForceUpdate());
		values.put(AppPluginColumns.DOWN_TYPE, entity.getDownType());
		values.put(AppPluginColumns.IS_START, entity.getIsStart());
		values.put(AppPluginColumns.START_TIME, entity.getStartTime());
		values.put(AppPluginColumns.END_TIME, entity.getEndTime());
		
		// Zero rows for this id means a new record; otherwise every row with this id is
		// overwritten with the same values.
		if (c.getCount() == 0) {
			insertValues(values);
		}else{
			updateValues(values, "id=?" , new String[]{entity.getId()+""});
		}
		// The cursor is held open across the write and closed only afterwards, because its count
		// decides the branch.
		c.close();
	}
	
	/**
	 * Removes every row whose tag column equals the given text.
	 */
	private void deleteByTag(String tag){
		deleteWhere("tag=?", new String[]{tag});
	}
	
	/**
	 * Returns the first row with this tag, or null for a null, blank or unmatched tag, without
	 * running a query in the blank case.
	 */
	private AppPluginInfo findByTag(String tag){
		if (tag == null || tag.trim().equals("")) {
    		return null;
    	}
    	Cursor result = db.query(getTableName(), AppPluginColumns.PROJECTION, "tag=?", 
    			new String[]{tag}, null, null, null);
    	AppPluginInfo info = null;
    	if (result.moveToNext()) {
    		info = new AppPluginInfo();
    		info.setId(result.getInt(result.getColumnIndex(AppPluginColumns.ID)));
    		info.setAppId(result.getInt(result.getColumnIndex(AppPluginColumns.APP_ID)));
    		info.setPluginId(result.getInt(result.getColumnIndex(AppPluginColumns.PLUGIN_ID)));
    		// The tag is read as an integer and turned back into decimal text, so a stored 12
    		// comes back as "12".
    		info.setTag(result.getInt(result.getColumnIndex(AppPluginColumns.TAG))+"");
    		info.setForceUpdate(result.getInt(result.getColumnIndex(AppPluginColumns.FORCE_UPDATE)));
    		info.setDownType(result.getInt(result.getColumnIndex(AppPluginColumns.DOWN_TYPE)));
    		info.setIsStart(result.getInt(result.getColumnIndex(AppPluginColumns.IS_START)));
    		info.setStartTime(result.getLong(result.getColumnIndex(AppPluginColumns.START_TIME)));
    		info.setEndTime(result.getLong(result.getColumnIndex(AppPluginColumns.END_TIME)));
    		// The cursor is closed on both branches before the method returns, whether or not a
    		// row was found.
    		result.close();
    	}else{
    		result.close();
    	}
    	return info;
	}
	
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; save does not
	 * look at it.
	 */
	private long insertValues(ContentValues values) {
		return db.insert("app_plugin", null, values);
	}
	
	/**
	 * Any exception from the update is caught, printed only when debug logging is on, and reported
	 * as 0 rows changed, so callers cannot tell a failure from no match.
	 */
	private int updateValues(ContentValues values, String where, String[] whereArgs) {
		int update;
		try {
			update = db.update("app_plugin", values, where, whereArgs);
		} catch (Exception e) {
			if (DebugLog.isLoggingEnabled()) {
				e.printStackTrace();
			}
			update = 0;
		}
		return update;
	}
	
	private int deleteWhere(String where, String[] whereArgs) {
		return db.delete("app_plugin", where, whereArgs);
	}
	
	/**
	 * Column names shared by the schema builder, the value maps and the queries.
	 */
	public static final class AppPluginColumns implements BaseColumns{
		
		public static final String TABLE_NAME = "app_plugin";							//表名
		public static final String ID = "id"; 										
	    public static final String APP_ID = "app_id"; 									//appid
	    public static final String PLUGIN_ID = "plugin_id"; 							//插件id
	    public static final String TAG = "tag"; 										//插件tag
	    public static final String FORCE_UPDATE = "force_update"; 						//是否强制更新
	    public static final String DOWN_TYPE = "down_type"; 							//下载类型
	    public static final String IS_START = "is_start"; 								//是否开启
	    public static final String START_TIME = "start_time"; 							//开启时间
	    public static final String END_TIME = "end_time"; 								//过期时间
	    
	    /**
	     * The projection requests both the caller's id and SQLite's _id columns.
	     */
	    public static final String[] PROJECTION = {ID,"_id", APP_ID, PLUGIN_ID,TAG,
	    	FORCE_UPDATE,DOWN_TYPE,IS_START,START_TIME,END_TIME};	
	}

	@Override
	protected final String getTableName() {
		return "app_plugin";
	}
	
	/**
	 * Drops the table if present, so it can be run before createTableSql when rebuilding the
	 * schema.
	 */
	public static String dropTableSql() {
		return "DROP TABLE IF EXISTS "+AppPluginColumns.TABLE_NAME;
	}
}
