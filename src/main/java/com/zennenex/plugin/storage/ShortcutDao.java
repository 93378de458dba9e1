/*
 * Records home-screen shortcuts in a SQLite "shortcut" table, each with a caller id, a pid, an
 * orientation, activity and action names, a title and a creation time. save only ever inserts,
 * while the lookups find a shortcut by pid, id or activity, count or check slots by orientation,
 * and collect rows older than thirty days. Every read goes through fromCursor, and every write
 * goes through the private helpers, which name the "shortcut" table directly. The database handle
 * comes from the constructor and is passed on to BaseDao.
 */
package com.zennenex.plugin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zennenex.plugin.model.ShortcutInfo;
import com.zennenex.plugin.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public final class ShortcutDao extends BaseDao{

	public ShortcutDao(SQLiteDatabase db) {
		super(db);
	}
	
	/**
	 * Schema for the shortcut table; createTime is BIGINT with no default, so a row inserted
	 * without it has NULL there and findExpired's less-than test never matches it.
	 */
	public static String createTableSql() {
		final StringBuilder builder = new StringBuilder();
		
		builder.append("CREATE TABLE IF NOT EXISTS ").append(ShortcutColumns.TABLE_NAME).append(" (");
		builder.append("_id").append(" INTEGER PRIMARY KEY,");
		builder.append("id").append(" INTEGER DEFAULT 0,");
		builder.append(ShortcutColumns.PID).append(" INTEGER DEFAULT 0,");
		builder.append(ShortcutColumns.ORIENTATION).append(" INTEGER DEFAULT 0,");
		builder.append(ShortcutColumns.ACTIVITY).append(" TEXT,");
		builder.append(ShortcutColumns.ACTION).append(" TEXT,");
		builder.append(ShortcutColumns.TITLE).append(" TEXT,");
		builder.append(ShortcutColumns.CREATE_TIME).append(" BIGINT").append(");");
		return builder.toString();
	}

	/**
	 * Always inserts without looking for an existing row, so saving the same id twice leaves two
	 * rows that findByKey and deleteById then both match.
	 */
	public final void save(ShortcutInfo info){
		ContentValues values = new ContentValues();
		values.put(ShortcutColumns.ID, info.getId());
		values.put(ShortcutColumns.PID, info.getPid());
		values.put(ShortcutColumns.ORIENTATION, info.getOrientation());
		values.put(ShortcutColumns.ACTIVITY, info.getActivity());
		values.put(ShortcutColumns.ACTION, info.getAction());
		values.put(ShortcutColumns.TITLE, info.getTitle());
		values.put(ShortcutColumns.CREATE_TIME, info.getCreateTime());
		insertValues(values);
	}
	
	/**
	 * Builds the same column map as save, covering every column except SQLite's _id.
	 */
	private static ContentValues toContentValues(ShortcutInfo info) {
		ContentValues values = new ContentValues();
		values.put(ShortcutColumns.ID, info.getId());
		values.put(ShortcutColumns.PID, info.getPid());
		values.put(ShortcutColumns.ORIENTATION, info.getOrientation());
		values.put(ShortcutColumns.ACTIVITY, info.getActivity());
		values.put(ShortcutColumns.ACTION, info.getAction());
		values.put(ShortcutColumns.TITLE, info.getTitle());
		values.put(ShortcutColumns.CREATE_TIME, info.getCreateTime());
		
		return values;
	}

	/**
	 * delete by id
	 * @param id
	 */
	public final void deleteById(int id){
		// The id is passed as text, and every row carrying that id is removed, duplicates
		// included.
		deleteWhere("id=?",	new String[]{id+""});
	}
	
	/**
	 * Returns the first shortcut with this pid, or null for a blank or unmatched pid; a blank pid
	 * skips the query.
	 */
	public final ShortcutInfo findByPid(String pid){
		if (pid == null || pid.trim().equals("")) {
    		return null;
    	}
		Cursor c = db.query(getTableName(), ShortcutColumns.PROJECTION, ShortcutColumns.PID+"=?"
				, new String[]{pid}, null, null,null);
		ShortcutInfo entity = null;
    	if (c.moveToNext()) {
    		entity = fromCursor(c);
    	}
    	if(c != null) c.close(); 
    	return entity;
	}
	
	/**
	 * Same pattern as findByPid, but matched on the caller's id column.
	 */
	private ShortcutInfo findByKey(String key){
		if (key == null || key.trim().equals("")) {
    		return null;
    	}
		Cursor c = db.query(getTableName(), ShortcutColumns.PROJECTION, "id=?"
				, new String[]{key}, null, null,null);
    	ShortcutInfo entity = null;
    	if (c.moveToNext()) {
    		entity = fromCursor(c);
    	}
    	if(c != null) c.close(); 
		return entity;
	}
	
	/**
	 * Finds a shortcut by its stored activity name; the match is exact text equality.
	 */
	public final ShortcutInfo findByActivity(String activity){
		if (activity == null || activity.trim().equals("")) {
    		return null;
    	}
		Cursor c = db.query(getTableName(), ShortcutColumns.PROJECTION, ShortcutColumns.ACTIVITY+"=?"
				, new String[]{activity}, null, null,null);
    	ShortcutInfo entity = null;
    	if (c.moveToNext()) {
    		entity = fromCursor(c);
    	}
    	
    	if(c != null) c.close(); 
		return entity;
	}
	
	/**
	 * Copies one cursor row into a new ShortcutInfo, reading createTime as a long to match the
	 * BIGINT column.
	 */
	private static ShortcutInfo fromCursor(Cursor cur) {
		ShortcutInfo infomation = new ShortcutInfo();

		infomation.setId(cur.getInt(cur.getColumnIndex(ShortcutColumns.ID)));
		infomation.setPid(cur.getInt(cur.getColumnIndex(ShortcutColumns.PID)));
		infomation.setOrientation(cur.getInt(cur.getColumnIndex(ShortcutColumns.ORIENTATION)));
		infomation.setActivity(cur.getString(cur.getColumnIndex(ShortcutColumns.ACTIVITY)));
		infomation.setAction(cur.getString(cur.getColumnIndex(ShortcutColumns.ACTION)));
		infomation.setTitle(cur.getString(cur.getColumnIndex(ShortcutColumns.TITLE)));
		infomation.setCreateTime(cur.getLong(cur.getColumnIndex(ShortcutColumns.CREATE_TIME)));
		
		return infomation;
	}
	/**
	 * Count the number of shortcuts of a given orientation.
	 * @param orientation
	 */
	public final int countByOrientation(int orientation){
		// Counts by loading every matching row into a cursor and taking its size, so the result is
		// 0 when no shortcut has this orientation.
		Cursor c = db.query(getTableName(), ShortcutColumns.PROJECTION, ShortcutColumns.ORIENTATION+"=?", 
				new String[]{orientation+""}, null, null, null);
		int result = 0;
		if (c != null) {
			result = c.getCount();
			c.close();
		}
		return result;
	}

	/**
	 * True only when no row has both this orientation and this id; a null cursor yields false.
	 */
	public final boolean isSlotFree(int orientation, int id){
		Cursor c = db.query(getTableName(), ShortcutColumns.PROJECTION, 
				ShortcutColumns.ORIENTATION+"=? and id=?", 
				new String[]{orientation+"", id+""}, null, null, null);
		boolean result = false;
		if (c!= null && c.getCount() == 0) {
			result = true;
		}
		if (c != null) c.close();
		return result;
	}

	/**
	 * Returns every shortcut created more than thirty days before now, as an empty list when none
	 * qualify.
	 */
	public final List<ShortcutInfo> findExpired(){
		List<ShortcutInfo> result = new ArrayList<ShortcutInfo>();
		// The L suffix keeps the arithmetic in long: 1000*60*60*24*30 is 2,592,000,000 ms, which
		// is more than an int can hold, and this amount is subtracted from the current time to
		// give the cutoff.
		Cursor c = db.query(getTableName(), ShortcutColumns.PROJECTION, ShortcutColumns.CREATE_TIME+"< ?"
				, new String[]{(System.currentTimeMillis()-1000L * 60 * 60 * 24 * 30)+""}, 
				null, null, null);
		while (c.moveToNext()) {
			ShortcutInfo entity = fromCursor(c);
			result.add(entity);
    	}
    	if(c != null) c.close(); 
		return result;
	}
	
	private long insertValues(ContentValues values) {
		return db.insert("shortcut", null, values);
	}
	
	/**
	 * Exceptions are caught, printed only when debug logging is on, and reported as 0 rows
	 * updated.
	 */
	private int updateValues(ContentValues values, String where, String[] whereArgs) {
		int update;
		try {
			update = db.update("shortcut", values, where, whereArgs);
		} catch (Exception e) {
			if (DebugLog.isLoggingEnabled()) {
				e.printStackTrace();
			}
			update = 0;
		}
		return update;
	}
	
	private int deleteWhere(String where, String[] whereArgs) {
		return db.delete("shortcut", where, whereArgs);
	}
	
	/**
	 * Column names shared by the schema, the value maps, the queries and fromCursor.
	 */
	public static final class ShortcutColumns implements BaseColumns{
		
		public static final String TABLE_NAME = "shortcut";
		
		public static final String ID = "id";
		public static final String PID = "pid";
		public static final String ORIENTATION = "orientation";	
		public static final String ACTIVITY = "activity";
		public static final String ACTION = "action";
		public static final String TITLE = "title";
		public static final String CREATE_TIME = "createTime";
		
	    /**
	     * Requests both the caller's id and SQLite's _id column.
	     */
	    public static final String[] PROJECTION = {ID,"_id", PID, ORIENTATION,ACTIVITY,ACTION,TITLE,CREATE_TIME};	
	}

	@Override
	protected final String getTableName() {
		return "shortcut";
	}
	
	/**
	 * Counterpart of createTableSql, dropping the shortcut table if it exists.
	 */
	public static String dropTableSql() {
		return "DROP TABLE IF EXISTS "+ShortcutColumns.TABLE_NAME;
	}

	
}
