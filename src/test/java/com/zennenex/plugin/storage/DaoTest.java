package com.zennenex.plugin.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennenex.plugin.model.AppPluginInfo;
import com.zennenex.plugin.model.ConfigInfo;
import com.zennenex.plugin.model.PluginInfo;
import com.zennenex.plugin.model.ShortcutInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Save, find and delete on the tables PluginDbHelper creates. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		db = new PluginDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	private static PluginInfo plugin(int id, int version, String title) {
		PluginInfo p = new PluginInfo();
		p.setId(id);
		p.setPkg("com.example.game");
		p.setVersion(version);
		p.setTitle(title);
		p.setUrl("http://127.0.0.1/files/game-" + version + ".apk");
		p.setMd5("md5-" + version);
		return p;
	}

	@Test
	public void pluginSaveUpdatesByPkgAndVersionFindsAndDeletes() {
		PluginDao dao = new PluginDao(db);
		dao.save(plugin(11, 1, "old"));
		dao.save(plugin(12, 2, "new"));
		dao.save(plugin(12, 2, "newer")); // same pkg and version: an update
		assertEquals("newer", dao.findLatestByPkg("com.example.game").getTitle());
		assertEquals("md5-2", dao.findByKey("12").getMd5());
		assertEquals(11, dao.findPreviousVersion("com.example.game", 2).getId());
		assertNull(dao.findPreviousVersion("com.example.game", 1));

		dao.deleteByInfo(plugin(11, 1, null));
		assertNull(dao.findByKey("11"));
		assertEquals(12, dao.findLatestByPkg("com.example.game").getId());
	}

	@Test
	public void shortcutSaveFindsCountsExpiresAndDeletes() {
		ShortcutDao dao = new ShortcutDao(db);
		ShortcutInfo s = new ShortcutInfo();
		s.setId(3);
		s.setPid(12);
		s.setOrientation(1);
		s.setActivity("com.example.game.Main");
		s.setTitle("Game");
		s.setCreateTime(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
		dao.save(s);
		assertEquals("Game", dao.findByPid("12").getTitle());
		assertEquals(3, dao.findByActivity("com.example.game.Main").getId());
		assertEquals(1, dao.countByOrientation(1));
		assertFalse(dao.isSlotFree(1, 3));
		assertEquals(1, dao.findExpired().size());

		dao.deleteById(3);
		assertNull(dao.findByPid("12"));
		assertTrue(dao.isSlotFree(1, 3));
	}

	@Test
	public void configSaveUpdatesByAppAndTagAndFindsAll() {
		ConfigDao dao = new ConfigDao(db);
		ConfigInfo c = new ConfigInfo();
		c.setAppId("app1");
		c.setTag(2);
		c.setConfigCycle(60);
		dao.save(c);
		c.setConfigCycle(90);
		dao.save(c);
		List<ConfigInfo> all = dao.findAll();
		assertEquals(1, all.size());
		assertEquals(90, all.get(0).getConfigCycle());
		assertEquals(2, all.get(0).getTag());
	}

	@Test
	public void appPluginSaveUpdatesOnlyItsOwnRow() {
		AppPluginDao dao = new AppPluginDao(db);
		for (int id = 1; id <= 2; id++) {
			AppPluginInfo a = new AppPluginInfo();
			a.setId(id);
			a.setPluginId(12);
			a.setTag("5");
			dao.save(a);
		}
		AppPluginInfo changed = new AppPluginInfo();
		changed.setId(2);
		changed.setPluginId(13);
		dao.save(changed);
		Cursor c = db.rawQuery("SELECT id, plugin_id FROM app_plugin ORDER BY id", null);
		assertEquals(2, c.getCount());
		c.moveToNext();
		assertEquals(12, c.getInt(1));
		c.moveToNext();
		assertEquals(13, c.getInt(1));
		c.close();
	}
}
