package com.zennenex.plugin.model;

/**
 * A plugin package as the plugin table stores it.
 */
public final class PluginInfo {

	private int id;
	private String title;
	private String pkg;
	private String url;
	private String md5;
	private int version;
	private int type;
	private String description;
	private int delOnDone;
	private int orientation;
	private String icon;
	private int shortcut;
	private String entry;
	private String libDir;
	private int isStart;
	private int fullScreen;
	private String fileBaseName;
	private String fileName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDelOnDone() {
		return delOnDone;
	}

	public void setDelOnDone(int delOnDone) {
		this.delOnDone = delOnDone;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getShortcut() {
		return shortcut;
	}

	public void setShortcut(int shortcut) {
		this.shortcut = shortcut;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getLibDir() {
		return libDir;
	}

	public void setLibDir(String libDir) {
		this.libDir = libDir;
	}

	public int getIsStart() {
		return isStart;
	}

	public void setIsStart(int isStart) {
		this.isStart = isStart;
	}

	public int getFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(int fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setFileBaseName(String fileBaseName) {
		this.fileBaseName = fileBaseName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
