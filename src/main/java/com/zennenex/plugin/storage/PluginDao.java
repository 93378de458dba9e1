/*
 * Maintains a SQLite "plugin" table of plugin package records, where several versions of one
 * package can sit side by side as separate rows. Writes go through toContentValues and upsert
 * either on package name plus version (save) or on id plus version (upsertById). Reads go through
 * fromCursor, which also works out the file name and base name from the download URL instead of
 * storing them. The lookups differ only in how they select a row: by id, by highest version of a
 * package, by any lower version, or by the start flag being zero. The private helpers all target
 * the fixed "plugin" table via the database handle that the constructor passes to BaseDao.
 */
package com.zennenex.plugin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zennenex.plugin.model.PluginInfo;
import com.zennenex.plugin.util.DebugLog;
import com.zennenex.plugin.util.PluginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件数据表
 * 
 */
public final class PluginDao extends BaseDao{

	public PluginDao(SQLiteDatabase db) {
		super(db);
	}
	
	/**
	 * Schema for the plugin table; the flag columns default to 0 when an insert leaves them out,
	 * and _id is SQLite's own row key, separate from the caller's id column.
	 */
	public static String createTableSql() {
		final StringBuilder builder = new StringBuilder();
		
		builder.append("CREATE TABLE IF NOT EXISTS ").append(PluginColumns.TABLE_NAME).append(" (");
		builder.append("_id").append(" INTEGER PRIMARY KEY,");
		builder.append("id").append(" INTEGER DEFAULT 0,");
		builder.append(PluginColumns.PKG).append(" TEXT,");
		builder.append(PluginColumns.TITLE).append(" TEXT,");
		builder.append(PluginColumns.URL).append(" TEXT,");
		// Written as a literal, but the same text as PluginColumns.MD5, which the value map and
		// the projection use.
		builder.append("md5").append(" TEXT,");
		builder.append(PluginColumns.VERSION).append(" INTEGER DEFAULT 0,");
		builder.append(PluginColumns.TYPE).append(" INTEGER DEFAULT 0,");
		builder.append(PluginColumns.DEL_ON_DONE).append(" INTEGER DEFAULT 0,");
		builder.append(PluginColumns.ORIENTATION).append(" INTEGER DEFAULT 0,");
		builder.append(PluginColumns.SHORTCUT).append(" INTEGER DEFAULT 0,");
		builder.append(PluginColumns.ICON).append(" TEXT,");
		builder.append(PluginColumns.DESCRIPTION).append(" TEXT,");
		builder.append(PluginColumns.ENTRY).append(" TEXT,");
		builder.append(PluginColumns.LIB_DIR).append(" TEXT,");
		builder.append(PluginColumns.IS_START).append(" INTEGER DEFAULT 0,");
		builder.append(PluginColumns.FULL_SCREEN).append(" INTEGER DEFAULT 0").append(");");
		return builder.toString();
	}
	

	/**
	 * save or update pluginInfo
	 * @param plugin
	 */
	public final void save(PluginInfo plugin){
		// Package name plus version is the key here, so saving version 3 of a package that already
		// has version 2 adds a new row instead of replacing the old one.
		Cursor c = db.query(getTableName(), PluginColumns.PROJECTION, 
				PluginColumns.PKG+ " = ? and " + PluginColumns.VERSION + " = ?", 
				new String[]{plugin.getPkg()+"",plugin.getVersion()+""},  null, null, null);
		// The value map is built before the branch because both the insert and the update use it
		// unchanged.
		ContentValues values = toContentValues(plugin);
		if (c.getCount() == 0) {// 插入新数据
			insertValues(values);
		}else{
			// 根据包名和版本更新
			updateValues(values, PluginColumns.PKG+"=? and "+PluginColumns.VERSION + " = ?", 
					new String[]{plugin.getPkg()+"",plugin.getVersion()+""});
		}
		// The cursor is closed only after the write because its count picked the branch.
		c.close();
	}
	
	/**
	 * Same upsert as save but keyed on the caller's id plus version, for records whose package
	 * name may differ from the stored one.
	 */
	private void upsertById(PluginInfo plugin){
		Cursor c = db.query(getTableName(), PluginColumns.PROJECTION, 
				"id = ? and " + PluginColumns.VERSION + " = ?", 
				new String[]{plugin.getId()+"",plugin.getVersion()+""},  null, null, null);
		ContentValues values = toContentValues(plugin);
		if (c.getCount() == 0) {// 插入新数据
			insertValues(values);
		}else{
			// 根据id和版本更新
			updateValues(values, "id=? and "+PluginColumns.VERSION + " = ?", 
					new String[]{plugin.getId()+"",plugin.getVersion()+""});
		}
		c.close();
	}
	
	/**
	 * Maps every stored column except _id, which SQLite assigns on insert; the file name fields
	 * are not stored because fromCursor derives them from the URL.
	 */
	private static ContentValues toContentValues(PluginInfo entity) {
		ContentValues values = new ContentValues();
		values.put(PluginColumns.ID, entity.getId());
		values.put(PluginColumns.TITLE, entity.getTitle());
		values.put(PluginColumns.PKG, entity.getPkg());
		values.put(PluginColumns.URL, entity.getUrl());
		values.put(PluginColumns.MD5, entity.getMd5());
		values.put(PluginColumns.VERSION, entity.getVersion());
		values.put(PluginColumns.TYPE, entity.getType());
		values.put(PluginColumns.DESCRIPTION, entity.getDescription());
		values.put(PluginColumns.DEL_ON_DONE, entity.getDelOnDone());
		values.put(PluginColumns.ORIENTATION, entity.getOrientation());
		values.put(PluginColumns.ICON, entity.getIcon());
		values.put(PluginColumns.SHORTCUT, entity.getShortcut());
		values.put(PluginColumns.ENTRY, entity.getEntry());
		values.put(PluginColumns.LIB_DIR, entity.getLibDir());
		values.put(PluginColumns.IS_START, entity.getIsStart());
		values.put(PluginColumns.FULL_SCREEN, entity.getFullScreen());
		return values;
	}
	
	/**
	 * delete by id
	 * @param info
	 */
	public final void deleteByInfo(PluginInfo info){
		// Both id and version must match, so other versions with the same id stay in the table.
		deleteWhere("id=? and " + PluginColumns.VERSION + " = ?",
				new String[]{info.getId()+"",info.getVersion()+""});
	}
	
	/**
	 * Looks up by the caller's id only, so when several versions share an id, whichever row the
	 * query yields first is returned; a blank key returns null without querying.
	 */
	public final PluginInfo findByKey(String key){
		if (key == null || key.trim().equals("")) {
    		return null;
    	}
		Cursor c = db.query(getTableName(), PluginColumns.PROJECTION, "id=?"
				, new String[]{key}, null, null,null);
    	PluginInfo entity = null;
    	if (c.moveToNext()) {
    		entity = fromCursor(c);
    	}
    	if(c != null) c.close(); 
		return entity;
	}
	
	/**
	 * Rebuilds a PluginInfo from the current cursor row, then derives the file name and the
	 * extension-less base name from the stored URL through PluginHelper.
	 */
	private static PluginInfo fromCursor(Cursor cur) {
		PluginInfo entity = new PluginInfo();

		entity.setId(cur.getInt(cur.getColumnIndex(PluginColumns.ID)));
		entity.setTitle(cur.getString(cur.getColumnIndex(PluginColumns.TITLE)));
		entity.setPkg(cur.getString(cur.getColumnIndex(PluginColumns.PKG)));
		entity.setMd5(cur.getString(cur.getColumnIndex(PluginColumns.MD5)));
		entity.setUrl(cur.getString(cur.getColumnIndex(PluginColumns.URL)));
		entity.setType(cur.getInt(cur.getColumnIndex(PluginColumns.TYPE)));
		entity.setVersion(cur.getInt(cur.getColumnIndex(PluginColumns.VERSION)));
		entity.setDescription(cur.getString(cur.getColumnIndex(PluginColumns.DESCRIPTION)));
		entity.setEntry(cur.getString(cur.getColumnIndex(PluginColumns.ENTRY)));
		entity.setLibDir(cur.getString(cur.getColumnIndex(PluginColumns.LIB_DIR)));
		entity.setIsStart(cur.getInt(cur.getColumnIndex(PluginColumns.IS_START)));
		entity.setDelOnDone(cur.getInt(cur.getColumnIndex(PluginColumns.DEL_ON_DONE)));
		entity.setOrientation(cur.getInt(cur.getColumnIndex(PluginColumns.ORIENTATION)));
		entity.setIcon(cur.getString(cur.getColumnIndex(PluginColumns.ICON)));
		entity.setShortcut(cur.getInt(cur.getColumnIndex(PluginColumns.SHORTCUT)));
		// The URL has to be set first because both derived names are computed from it.
		String url = entity.getUrl();
		entity.setFileBaseName(PluginHelper.getFileNameWithoutExtension(url));
		entity.setFileName(PluginHelper.getFileName(url));
		entity.setFullScreen(cur.getInt(cur.getColumnIndex(PluginColumns.FULL_SCREEN)));
		
		return entity;
	}
	
	/**
	 * Returns the highest stored version of a package, or null for a blank or unknown package
	 * name.
	 */
	public final PluginInfo findLatestByPkg(String pkg){
		if (pkg == null || pkg.trim().equals("")) {
    		return null;
    	}
		// The selection text carries an order by clause, so matches come back with the highest
		// version first and moveToNext reads that one.
		Cursor c = db.query(getTableName(), PluginColumns.PROJECTION, PluginColumns.PKG+"=? order by "+PluginColumns.VERSION + " desc"
				, new String[]{pkg}, null, null,null);
    	PluginInfo entity = null;
    	if (c.moveToNext()) {
    		entity = fromCursor(c);
    	}
    	if(c != null) c.close(); 
		return entity;
	}
	
	/**
	 * 查找版本低于指定版本的插件
	 * @param pkg PKGName
	 * @param version currentVersion
	 */
	public final PluginInfo findPreviousVersion(String pkg,int version){
		if (pkg == null || pkg.trim().equals("")) {
    		return null;
    	}
		// The version is placed straight into the SQL as a number, and with no ordering the row
		// returned is whichever lower version the query yields first, not the highest one below
		// the given version.
		Cursor c = db.query(getTableName(), PluginColumns.PROJECTION, PluginColumns.PKG+"=? and "+
				PluginColumns.VERSION + " < "+version, 
				new String[]{pkg}, null, null,null);
    	PluginInfo entity = null;
    	if (c.moveToNext()) {
    		entity = fromCursor(c);
    	}
    	if(c != null) c.close(); 
		return entity;
	}
	
	/**
	 * Collects every plugin whose is_start column is 0, which is also the column default when an
	 * insert leaves it out.
	 */
	private List<PluginInfo> findNotStarted(){
		Cursor c = db.query(getTableName(), PluginColumns.PROJECTION, PluginColumns.IS_START+"= 0 ", 
				null,  null, null,null);
		List<PluginInfo> list = new ArrayList<PluginInfo>();
		while (c.moveToNext()) {
			PluginInfo temp = fromCursor(c);
			list.add(temp);
    	}
    	if(c != null) c.close(); 
		return list;
	}
	
	private long insertValues(ContentValues values) {
		return db.insert("plugin", null, values);
	}
	
	/**
	 * Exceptions from the update are caught, printed only when debug logging is on, and turned
	 * into 0 rows changed, so save and upsertById continue silently on failure.
	 */
	private int updateValues(ContentValues values, String where, String[] whereArgs) {
		int update;
		try {
			update = db.update("plugin", values, where, whereArgs);
		} catch (Exception e) {
			if (DebugLog.isLoggingEnabled()) {
				e.printStackTrace();
			}
			update = 0;
		}
		return update;
	}
	
	private int deleteWhere(String where, String[] whereArgs) {
		return db.delete("plugin", where, whereArgs);
	}
	
	/**
	 * Column names shared by the schema, the value map, the queries and fromCursor.
	 */
	public static final class PluginColumns implements BaseColumns{
		
		public static final String TABLE_NAME = "plugin";
		
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String PKG = "pkg";
		public static final String URL = "url";
		public static final String MD5 = "md5";
		public static final String TYPE = "type";
		public static final String DEL_ON_DONE = "del_on_done";	//是否在运行之后删除
		public static final String ORIENTATION = "orientation";	
		public static final String SHORTCUT = "shortcut";		//是否创建桌面图标
		public static final String ICON = "icon";				//插件图标
		
		public static final String VERSION = "version";			// 插件版本号
		/**
		 * The description is stored in a column named "des", so raw SQL must use that name, not
		 * "description".
		 */
		public static final String DESCRIPTION = "des";
		public static final String ENTRY = "entry";				//启动类
		public static final String LIB_DIR = "lib_dir";			//native库目录
		
		public static final String IS_START = "is_start";		//是否开启
		public static final String FULL_SCREEN = "full_screen";	//是否全屏
		
	    /**
	     * Requests both the caller's id and SQLite's _id column.
	     */
	    public static final String[] PROJECTION = {ID,"_id", TITLE, PKG,URL,MD5,VERSION, TYPE,DEL_ON_DONE,ORIENTATION,
	    	ICON,	SHORTCUT, DESCRIPTION,ENTRY,LIB_DIR,IS_START,FULL_SCREEN};	

	}

	@Override
	protected final String getTableName() {
		return PluginColumns.TABLE_NAME;
	}
	
	/**
	 * Counterpart of createTableSql, dropping the plugin table when it exists.
	 */
	public static String dropTableSql() {
		return "DROP TABLE IF EXISTS "+PluginColumns.TABLE_NAME;
	}

	
}
