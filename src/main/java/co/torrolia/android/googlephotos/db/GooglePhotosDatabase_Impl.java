/*
 * A Room database implementation that creates three media tables, registers them with the
 * invalidation tracker and hands out a single MediaItemRoomDao. The open helper is built with
 * version 2 and a fixed identity string. createAllTables stores that string in room_master_table,
 * and RoomOpenHelper checks it again on later opens. clearAllTables empties the tables in one
 * transaction, then checkpoints the log and vacuums.
 */
package co.torrolia.android.googlephotos.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import co.torrolia.android.googlephotos.library.data.mediaitems.MediaItemDao;
import co.torrolia.android.googlephotos.library.data.mediaitems.MediaItemRoomDao;

/**
 * Room implementation of GooglePhotosDatabase, kept by hand beside MediaItemRoomDao. The three
 * media tables carry the columns MediaItemRoomDao writes and reads; a schema change means a new
 * version and a new identity hash, and the builder's destructive migration drops the old tables.
 */
public final class GooglePhotosDatabase_Impl extends GooglePhotosDatabase {
  /**
   * Passed as both the identity and the legacy hash; it has to change together with the table SQL,
   * since Room compares it with the stored row when opening.
   */
  private static final String IDENTITY_HASH = "gphotos-media-items-v2";

  /**
   * volatile for the double-checked creation in mediaDao.
   */
  private volatile MediaItemDao _mediaItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The SQLite helper compares this version with the file's version to choose between create,
    // upgrade and downgrade.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only primary_key and created_at are NOT NULL; the other columns may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_items` (`primary_key` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `id` TEXT, `baseUrl` TEXT, `dimensions` TEXT, `mimeType` TEXT, `creationTime` INTEGER, `fps` REAL, PRIMARY KEY(`primary_key`))");
        // Processing items have no dimensions, mimeType or fps columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `processing_video_items` (`primary_key` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `id` TEXT, `baseUrl` TEXT, `creationTime` INTEGER, PRIMARY KEY(`primary_key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photo_items` (`primary_key` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `id` TEXT, `baseUrl` TEXT, `dimensions` TEXT, `mimeType` TEXT, `creationTime` INTEGER, PRIMARY KEY(`primary_key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row at that fixed id, so running creation again rewrites the
        // hash instead of adding a row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      // room_master_table is left in place; createAllTables overwrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `video_items`");
        _db.execSQL("DROP TABLE IF EXISTS `processing_video_items`");
        _db.execSQL("DROP TABLE IF EXISTS `photo_items`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void onOpen(SupportSQLiteDatabase _db) {
        // The base class gets the open database before the tracker is initialised on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Always reports the schema as valid, so no column check runs on open.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the same three tables as createAllTables, so observers of any of them are notified of
    // writes.
    return new InvalidationTracker(this, "video_items", "processing_video_items", "photo_items");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `video_items`");
      _db.execSQL("DELETE FROM `processing_video_items`");
      _db.execSQL("DELETE FROM `photo_items`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even when a delete failed; VACUUM cannot run inside a
      // transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MediaItemDao mediaDao() {
    if (_mediaItemDao != null) {
      return _mediaItemDao;
    } else {
      // The volatile read avoids locking once the DAO exists; the second check under the lock
      // stops two threads from each building one.
      synchronized (this) {
        if (_mediaItemDao == null) {
          _mediaItemDao = new MediaItemRoomDao(this);
        }
        return _mediaItemDao;
      }
    }
  }
}
