/*
 * Sets up app-wide state when the process starts: it creates the database folder, initializes
 * storage info and the status editor, and prepares the scope database. If the database file is
 * missing, tables are created on a background thread. The connection pool is then built lazily,
 * and an optional properties file may switch on debug logging or override the network host. The
 * static instance is assigned at the start of onCreate, so getInstance returns null before then,
 * and the later steps and the table thread can reach the pool through it.
 */
package com.Ixteto.maxi.scope.activity;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.SQLiteDatabasePool;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.table.Table;
import com.Ixteto.maxi.scope.store.db.util.DBUtils;
import com.Ixteto.maxi.scope.store.table.FFTSaveDataTable;
import com.Ixteto.maxi.scope.store.table.ProbeInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeChannelInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeReferenceDataTable;
import com.Ixteto.maxi.scope.store.table.ScopeSaveDataTable;
import com.Ixteto.maxi.scope.update.net.NetConstant;
import com.Ixteto.maxi.scope.util.DevStorageInfo;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.StatusInfoEditor;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class ScopeApplication extends Application {

	/**
	 * Both folders sit under the SD path; the database file path below is this folder plus the
	 * database name.
	 */
	private final static String SCOPE_DATABASE_PATH = FileUtil.getSdPath() + "/Scan/DataBase/";
	private final static String SCOPE_SAVE_DATA_PATH = FileUtil.getSdPath() + "/Scan/Data/Scope/ScopeData/";
	private static final String DB_NAME = "scope.db";
	private static final String SCOPE_DATABASE_NAME = SCOPE_DATABASE_PATH + DB_NAME;
	private static ScopeApplication application;
	private StatusInfoEditor mStatusInfo;

	/**
	 * warn：每次新加表或者有更新都需要修改版本号
	 */
	private int dbVersion = 23;

	public static ScopeApplication getInstance() {

		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the other steps so that code run from onCreate and the table thread can call
		// getInstance.
		application = this;
		File file = new File(SCOPE_DATABASE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		DevStorageInfo.getInstance().init(this);
		mStatusInfo = new StatusInfoEditor(this);
		// The file check runs before the pool is created, so it sees whether a database already
		// exists; the table work itself runs on another thread.
		createNotExit();
		getSQLiteDatabasePool();
		CheckTest();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		// Any font scale other than 1 is forced back to 1, so the system font size does not change
		// the layout.
		if (config.fontScale != 1) {// 非默认值
			config.fontScale = (float) 1;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	private void CheckTest() {
		Properties properties = new Properties();
		try {
			// A missing or unreadable file throws, and the catch below then leaves the logging
			// flag and host as they were.
			File preFile = new File("//sdcard/Scan/Scope.properties");
			properties.load(new FileInputStream(preFile));
			String hostIp = properties.getProperty("host");
			String LogPrint = properties.getProperty("logprint");
			// Logging is on only when the value is exactly "true"; a missing key or any other
			// value turns it off.
			if (LogPrint != null && "true".equals(LogPrint)) {
				LogTool.ISDEBUG = true;
			} else {
				LogTool.ISDEBUG = false;
			}
			// The host is replaced only when a non-empty value is given.
			if (!StringUtils.isEmpty(hostIp)) {
				NetConstant.setHost(hostIp);
			}
		} catch (Exception e) {
		}
	}

	public StatusInfoEditor getStatusInfo() {
		return mStatusInfo;
	}

	private void createTable(final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogTool.e("ScopeApplication", "createTable=开始");
				try {
					Table.prepare(ScopeSaveDataTable.class);
					Table.prepare(ScopeReferenceDataTable.class);
					Table.prepare(ScopeChannelInfoTable.class);
					Table.prepare(FFTSaveDataTable.class);
					Table.prepare(ProbeInfoTable.class);
					// Fills the probe table with the default probe list in one batch insert, then
					// returns the overseer to the pool.
					ArrayList<ProbeInfo> probeInfyos = DBUtils.getProbeInfo();
					ScopeDBOverseer sqliteDatabase = getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
					sqliteDatabase.executeBatch(probeInfyos, ProbeInfoTable.OPERATOR, DBOperator.DBOperatorType.DB_INSERT);
					getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(sqliteDatabase);
					LogTool.LogNotFor("ScopeApplication", "createTable= 成功");
				} catch (Exception e) {
					LogTool.e("ScopeApplication", "createTable=" + e.getMessage());
				}
			}
		}).start();
	}

	private void createNotExit() {
		File file = new File(SCOPE_DATABASE_NAME);
		if (!file.exists()) {
			createTable(0);
		}
	}

	/**
	 * 覆盖数据库
	 * 
	 * @throws IOException
	 */
	public void copyDataBaseForNull() throws IOException {
		// Overwrites the database file with the copy bundled in assets, then deletes the saved
		// scope data folder.
		InputStream inputStream = application.getAssets().open(DB_NAME);
		FileUtil.writeFile(SCOPE_DATABASE_NAME, inputStream);
		FileUtil.deleteFile(SCOPE_SAVE_DATA_PATH);
	}

	private void changeProbeTable(){


	}

	// 创建数据库连接池
	private SQLiteDatabasePool mSQLiteDatabasePool;

	// 获取数据库连接池
	public SQLiteDatabasePool getSQLiteDatabasePool() {
		// The pool is built only once per application object, and later calls return the same one.
		if (mSQLiteDatabasePool == null) {
			mSQLiteDatabasePool = SQLiteDatabasePool.getInstance(application, SCOPE_DATABASE_NAME, dbVersion,
					true);
			// The listener is registered before createPool is called.
			mSQLiteDatabasePool.setOnDbUpdateListener(new ScopeDBOverseer.DBUpdateListener() {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					LogTool.e("ScopeApplication", "createTable= onUpgrade有更新=" + oldVersion + "/" + newVersion);
				}

				@Override
				public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					LogTool.LogNotFor("ScopeApplication",
							"createTable= onDowngrade降级更新=" + oldVersion + "/" + newVersion);
					// On a downgrade, the tables are prepared again and the default probes are
					// inserted again.
					if (newVersion < oldVersion) {
						createTable(2);
					}
				}
			});
			mSQLiteDatabasePool.createPool();
		}
		return mSQLiteDatabasePool;
	}
}
