/*
 * Stores cached media entries in three Room tables (video_items, processing_video_items,
 * photo_items) and implements MediaItemDao through Kotlin coroutine-style methods. For each table
 * the constructor prepares an insertion adapter, a delete-by-key adapter and a delete-all
 * statement, all bound to one RoomDatabase. Each DAO method passes its work to
 * CoroutinesRoom.execute. Each write runs in an explicit transaction, so a whole list is stored or
 * removed as a unit. Reads map each cursor row back into an entity. A null wrapped item is written
 * as NULL in all of its columns, and a row whose item columns are all NULL reads back with a null
 * item.
 */
package co.torrolia.android.googlephotos.library.data.mediaitems;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.torrolia.android.googlephotos.library.model.Dimensions;
import co.torrolia.android.googlephotos.library.model.PhotoItem;
import co.torrolia.android.googlephotos.library.model.ProcessingVideoItem;
import co.torrolia.android.googlephotos.library.model.VideoItem;
import co.torrolia.android.googlephotos.db.DateTimeConverters;
import co.torrolia.android.googlephotos.library.data.converters.DimensionsConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.joda.time.DateTime;

/**
 * Each method takes a Continuation and returns Object, which is how a Kotlin suspend function
 * looks from Java. The Object is the result, or the coroutine suspension marker.
 */
public final class MediaItemRoomDao implements MediaItemDao {
  /**
   * This single database is passed to every adapter and statement built in the constructor, and
   * every transaction below begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * The insertion adapters are built once in the constructor and reused by every insert call. Each
   * one pairs an INSERT statement with a bind method that fills its placeholders from one entity.
   */
  private final EntityInsertionAdapter<VideoItemEntity> __insertionAdapterOfVideoItemEntity;

  private final EntityInsertionAdapter<ProcessingVideoItemEntity> __insertionAdapterOfProcessingVideoItemEntity;

  private final EntityInsertionAdapter<PhotoItemEntity> __insertionAdapterOfPhotoItemEntity;

  /**
   * The deletion adapters bind only the primary key, so a delete matches rows by key alone,
   * whatever the other fields of the passed entity hold.
   */
  private final EntityDeletionOrUpdateAdapter<VideoItemEntity> __deletionAdapterOfVideoItemEntity;

  private final EntityDeletionOrUpdateAdapter<ProcessingVideoItemEntity> __deletionAdapterOfProcessingVideoItemEntity;

  private final EntityDeletionOrUpdateAdapter<PhotoItemEntity> __deletionAdapterOfPhotoItemEntity;

  /**
   * These delete-all statements are shared and reusable. Each clear method acquires one before use
   * and releases it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVideoItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllProcessingVideoItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPhotoItems;

  /**
   * The constructor only builds adapters and statements and runs no SQL.
   */
  public MediaItemRoomDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoItemEntity = new EntityInsertionAdapter<VideoItemEntity>(__db) {
      @Override
      public String createQuery() {
        // Because of OR REPLACE, inserting an entity whose primary_key already exists overwrites
        // that row rather than failing. Inserting key "a" twice leaves one row holding the second
        // entity's values.
        return "INSERT OR REPLACE INTO `video_items` (`primary_key`,`created_at`,`id`,`baseUrl`,`dimensions`,`mimeType`,`creationTime`,`fps`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoItemEntity value) {
        // Placeholder indexes start at 1 and follow the column order of the INSERT text above.
        // Reordering either one without the other writes values into the wrong columns.
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
        // created_at is a primitive long, so it is always bound and never NULL.
        stmt.bindLong(2, value.getCreatedAt());
        VideoItem item = value.getItem();
        // A null wrapped item does not stop the insert. The else branch writes NULL into all six
        // item columns, and getVideoItems reads exactly that pattern back as a null item.
        if (item != null) {
          if (item.getId() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, item.getId());
          }
          if (item.getBaseUrl() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, item.getBaseUrl());
          }
          // Dimensions are stored as a single text value produced by the converter. A null result
          // is stored as NULL.
          String _tmp = DimensionsConverter.dimensionsToString(item.getDimensions());
          if (_tmp == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmp);
          }
          if (item.getMimeType() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, item.getMimeType());
          }
          // The creation time is stored as a long produced by DateTimeConverters, and
          // getVideoItems turns it back with toDateTime.
          stmt.bindLong(7, DateTimeConverters.fromDateTime(item.getCreationTime()));
          // fps comes from a primitive double, so it is always bound whenever an item exists.
          stmt.bindDouble(8, item.getFps());
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
      }
    };
    this.__insertionAdapterOfProcessingVideoItemEntity = new EntityInsertionAdapter<ProcessingVideoItemEntity>(__db) {
      @Override
      public String createQuery() {
        // Processing entries keep only id, baseUrl and creationTime. There are no dimensions, mime
        // type or fps columns, so this statement has five placeholders instead of eight.
        return "INSERT OR REPLACE INTO `processing_video_items` (`primary_key`,`created_at`,`id`,`baseUrl`,`creationTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProcessingVideoItemEntity value) {
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
        stmt.bindLong(2, value.getCreatedAt());
        ProcessingVideoItem item = value.getItem();
        if (item != null) {
          if (item.getId() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, item.getId());
          }
          if (item.getBaseUrl() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, item.getBaseUrl());
          }
          stmt.bindLong(5, DateTimeConverters.fromDateTime(item.getCreationTime()));
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
      }
    };
    this.__insertionAdapterOfPhotoItemEntity = new EntityInsertionAdapter<PhotoItemEntity>(__db) {
      @Override
      public String createQuery() {
        // Photo rows match video rows minus fps, so this statement has seven placeholders.
        return "INSERT OR REPLACE INTO `photo_items` (`primary_key`,`created_at`,`id`,`baseUrl`,`dimensions`,`mimeType`,`creationTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoItemEntity value) {
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
        stmt.bindLong(2, value.getCreatedAt());
        PhotoItem item = value.getItem();
        if (item != null) {
          if (item.getId() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, item.getId());
          }
          if (item.getBaseUrl() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, item.getBaseUrl());
          }
          String _tmp = DimensionsConverter.dimensionsToString(item.getDimensions());
          if (_tmp == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmp);
          }
          if (item.getMimeType() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, item.getMimeType());
          }
          stmt.bindLong(7, DateTimeConverters.fromDateTime(item.getCreationTime()));
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    this.__deletionAdapterOfVideoItemEntity = new EntityDeletionOrUpdateAdapter<VideoItemEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so any entity carrying the same primary_key removes the stored
        // row.
        return "DELETE FROM `video_items` WHERE `primary_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoItemEntity value) {
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
      }
    };
    this.__deletionAdapterOfProcessingVideoItemEntity = new EntityDeletionOrUpdateAdapter<ProcessingVideoItemEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `processing_video_items` WHERE `primary_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProcessingVideoItemEntity value) {
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
      }
    };
    this.__deletionAdapterOfPhotoItemEntity = new EntityDeletionOrUpdateAdapter<PhotoItemEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `photo_items` WHERE `primary_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoItemEntity value) {
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
      }
    };
    this.__preparedStmtOfDeleteAllVideoItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this statement removes every row in video_items.
        final String _query = "DELETE from video_items";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllProcessingVideoItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from processing_video_items";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPhotoItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from photo_items";
        return _query;
      }
    };
  }

  @Override
  public Object insertProcessingVideoItems(final List<ProcessingVideoItemEntity> items,
      Continuation<? super Unit> continuation) {
    // The true flag makes Room run the callable inside its transaction context, which lets the
    // explicit begin and end calls below nest inside it.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // All rows in the list go in under one transaction. If the second of three inserts throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the first insert too.
        __db.beginTransaction();
        try {
          __insertionAdapterOfProcessingVideoItemEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction sits in finally so the transaction is always closed, whether the body
          // commits or throws.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteVideoItems(final List<VideoItemEntity> items,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entity produces one DELETE by key. An entity whose key has no row just affects
          // zero rows and raises no error. The affected-row count returned here is discarded.
          __deletionAdapterOfVideoItemEntity.handleMultiple(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getProcessingVideoItems(
      Continuation<? super List<ProcessingVideoItemEntity>> continuation) {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM processing_video_items";
    // The 0 says the query has no bind arguments. The query object comes from a pool and must be
    // released, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reads pass false, so they are not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<ProcessingVideoItemEntity>>() {
      @Override
      public List<ProcessingVideoItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These lookups throw if a column is missing, so a table schema that no longer matches
          // these names fails here, before any row is read.
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_key");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          // The list is sized to the row count up front. An empty table returns an empty list, not
          // null.
          final List<ProcessingVideoItemEntity> _result = new ArrayList<ProcessingVideoItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProcessingVideoItemEntity _item;
            final String _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getString(_cursorIndexOfPrimaryKey);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final ProcessingVideoItem _tmpItem;
            // A null item is rebuilt only when id, baseUrl and creationTime are all NULL. If any
            // one of them holds a value, an item is constructed, and columns that are NULL come
            // back as null strings.
            if (((_cursor.isNull(_cursorIndexOfId)) && (_cursor.isNull(_cursorIndexOfBaseUrl)) && (_cursor.isNull(_cursorIndexOfCreationTime)))) {
              _tmpItem = null;
            } else {
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfId);
              final String _tmpBaseUrl;
              _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
              final DateTime _tmpCreationTime;
              final long _tmp;
              _tmp = _cursor.getLong(_cursorIndexOfCreationTime);
              // This reverses the long-to-DateTime conversion applied on insert.
              _tmpCreationTime = DateTimeConverters.toDateTime(_tmp);
              _tmpItem = new ProcessingVideoItem(_tmpId,_tmpBaseUrl,_tmpCreationTime);
            }
            // The entity constructor takes key, item, createdAt, which differs from the column
            // order in the table.
            _item = new ProcessingVideoItemEntity(_tmpPrimaryKey,_tmpItem,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even if mapping a row throws, so
          // neither leaks.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteProcessingVideoItems(final List<ProcessingVideoItemEntity> items,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfProcessingVideoItemEntity.handleMultiple(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearProcessingVideoItems(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction begins and released only after
        // endTransaction, so its reuse never overlaps an open transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllProcessingVideoItems.acquire();
        __db.beginTransaction();
        try {
          // This deletes every row in processing_video_items. Running it on an empty table is a
          // no-op, not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Releasing in finally returns the statement for reuse even if the delete throws.
          __preparedStmtOfDeleteAllProcessingVideoItems.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object insertPhotoItems(final List<PhotoItemEntity> items,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Same one-transaction rule as the other inserts: a failure on any photo rolls back the
          // whole list, and a duplicate key replaces the stored photo row.
          __insertionAdapterOfPhotoItemEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearVideoItems(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVideoItems.acquire();
        __db.beginTransaction();
        try {
          // Clears all of video_items inside a transaction, and leaves the other two tables
          // untouched.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllVideoItems.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deletePhotoItems(final List<PhotoItemEntity> items,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Photos are deleted by primary_key alone. The photo_items table is separate, so a video
          // sharing the same key is not affected.
          __deletionAdapterOfPhotoItemEntity.handleMultiple(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getVideoItems(Continuation<? super List<VideoItemEntity>> continuation) {
    final String _sql = "SELECT * FROM video_items";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This is a plain read outside any transaction, like the other get methods.
    return CoroutinesRoom.execute(__db, false, new Callable<List<VideoItemEntity>>() {
      @Override
      public List<VideoItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_key");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
          final int _cursorIndexOfDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "dimensions");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "fps");
          // An empty table yields an empty list.
          final List<VideoItemEntity> _result = new ArrayList<VideoItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VideoItemEntity _item;
            final String _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getString(_cursorIndexOfPrimaryKey);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final VideoItem _tmpItem;
            // All six item columns, fps included, must be NULL for the item to come back null.
            // This matches the six nulls written when inserting an entity without an item.
            if (((_cursor.isNull(_cursorIndexOfId)) && (_cursor.isNull(_cursorIndexOfBaseUrl)) && (_cursor.isNull(_cursorIndexOfDimensions)) && (_cursor.isNull(_cursorIndexOfMimeType)) && (_cursor.isNull(_cursorIndexOfCreationTime)) && (_cursor.isNull(_cursorIndexOfFps)))) {
              _tmpItem = null;
            } else {
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfId);
              final String _tmpBaseUrl;
              _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
              final Dimensions _tmpDimensions;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfDimensions);
              // The stored text is turned back into Dimensions by the converter that produced it
              // on insert.
              _tmpDimensions = DimensionsConverter.stringToDimensions(_tmp);
              final String _tmpMimeType;
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
              final DateTime _tmpCreationTime;
              final long _tmp_1;
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTime);
              _tmpCreationTime = DateTimeConverters.toDateTime(_tmp_1);
              final double _tmpFps;
              // fps is read as a primitive double.
              _tmpFps = _cursor.getDouble(_cursorIndexOfFps);
              // The constructor arguments follow the VideoItem field order (id, baseUrl,
              // dimensions, mimeType, creationTime, fps), which is not the same as the cursor
              // index order.
              _tmpItem = new VideoItem(_tmpId,_tmpBaseUrl,_tmpDimensions,_tmpMimeType,_tmpCreationTime,_tmpFps);
            }
            _item = new VideoItemEntity(_tmpPrimaryKey,_tmpItem,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPhotoItems(Continuation<? super List<PhotoItemEntity>> continuation) {
    final String _sql = "SELECT * FROM photo_items";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<PhotoItemEntity>>() {
      @Override
      public List<PhotoItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_key");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
          final int _cursorIndexOfDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "dimensions");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final List<PhotoItemEntity> _result = new ArrayList<PhotoItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PhotoItemEntity _item;
            final String _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getString(_cursorIndexOfPrimaryKey);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final PhotoItem _tmpItem;
            // Five item columns decide the null case here, since photos have no fps column.
            if (((_cursor.isNull(_cursorIndexOfId)) && (_cursor.isNull(_cursorIndexOfBaseUrl)) && (_cursor.isNull(_cursorIndexOfDimensions)) && (_cursor.isNull(_cursorIndexOfMimeType)) && (_cursor.isNull(_cursorIndexOfCreationTime)))) {
              _tmpItem = null;
            } else {
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfId);
              final String _tmpBaseUrl;
              _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
              final Dimensions _tmpDimensions;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfDimensions);
              _tmpDimensions = DimensionsConverter.stringToDimensions(_tmp);
              final String _tmpMimeType;
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
              final DateTime _tmpCreationTime;
              final long _tmp_1;
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTime);
              _tmpCreationTime = DateTimeConverters.toDateTime(_tmp_1);
              // The photo is rebuilt from the same converters used on insert, so dimensions and
              // creation time round-trip through their stored text and long forms.
              _tmpItem = new PhotoItem(_tmpId,_tmpBaseUrl,_tmpDimensions,_tmpMimeType,_tmpCreationTime);
            }
            _item = new PhotoItemEntity(_tmpPrimaryKey,_tmpItem,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertVideoItems(final List<VideoItemEntity> items,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // INSERT OR REPLACE inside one transaction: re-inserting a list overwrites matching keys
          // and adds new ones, all or nothing.
          __insertionAdapterOfVideoItemEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearPhotoItems(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPhotoItems.acquire();
        __db.beginTransaction();
        try {
          // Empties photo_items completely, in a transaction that commits only if the delete
          // succeeds.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement goes back to its shared holder after the transaction ends, ready for the
          // next clearPhotoItems call.
          __preparedStmtOfDeleteAllPhotoItems.release(_stmt);
        }
      }
    }, continuation);
  }
}
