/*
 * Persists sessions in session_table of the shared database, with each operation handed to a.g or
 * s.c as a callback that does the database work. Every write callback opens the database, works
 * inside one transaction, and in finally ends the transaction and closes the database before
 * calling onComplete, so an exception means onComplete is never reached. A sync_status column
 * drives the sync cycle: markAllPendingSync moves rows from 0 to 1, getPendingSessions reads rows
 * at 1, and markSynced writes 2. The list methods map each id onto the matching single-row method.
 */
package com.instabug.library.sessionsync;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper;
import com.instabug.library.model.session.SessionLocalEntity;
import com.instabug.library.model.session.SessionMapper;

import io.reactivex.m;
import io.reactivex.s;
import io.reactivex.t;
import io.reactivex.v;

import java.util.ArrayList;
import java.util.List;

public class SessionStore {
    /**
     * clear all cached sessions
     */
    public io.reactivex.a clearAll() {
        return io.reactivex.a.g(new io.reactivex.d_2() {
            @Override
            public void a(io.reactivex.b emitter) {
                //delete all records from session db
                SQLiteDatabaseWrapper sqLiteDatabaseWrapper = DatabaseManager.getInstance().openDatabase();
                try {
                    sqLiteDatabaseWrapper.beginTransaction();
                    // A null where clause and null arguments remove every row of session_table in
                    // one statement.
                    sqLiteDatabaseWrapper.delete("session_table", null, null);
                    sqLiteDatabaseWrapper.setTransactionSuccessful();
                } finally {
                    // Ending the transaction comes before close, and both sit in finally so a
                    // failing statement still releases the database; setTransactionSuccessful is
                    // reached only if every statement before it succeeded.
                    sqLiteDatabaseWrapper.endTransaction();
                    sqLiteDatabaseWrapper.close();
                }
                // Reached only when the block finished without throwing, after the database is
                // already closed.
                emitter.onComplete();
            }
        });
    }

    /**
     * cache the session locally
     *
     * @param entity session local entity
     */
    public io.reactivex.a saveSession(@NonNull final SessionLocalEntity entity) {
        return io.reactivex.a.g(new io.reactivex.d_2() {
            @Override
            public void a(io.reactivex.b emitter) {
                ContentValues values;
                // The conversion to column values runs inside the callback, so it happens when the
                // callback runs rather than when saveSession is called.
                values = SessionMapper.toContentValues(entity);
                SQLiteDatabaseWrapper sqLiteDatabaseWrapper = DatabaseManager.getInstance().openDatabase();
                try {
                    sqLiteDatabaseWrapper.beginTransaction();
                    // Insert comes first; a result of -1 triggers the update below inside the same
                    // transaction, so saveSession acts as insert-or-update keyed by session_id.
                    long result = sqLiteDatabaseWrapper.insertWithOnConflict("session_table", null, values);
                    if (result == -1) {
                        //session already exists, update this record
                        sqLiteDatabaseWrapper.update( "session_table", values,
                                "session_id = ? ",
                                new String[] { String.valueOf(entity.getId())});
                    }
                    sqLiteDatabaseWrapper.setTransactionSuccessful();
                } finally {
                    sqLiteDatabaseWrapper.endTransaction();
                    sqLiteDatabaseWrapper.close();
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * delete the session locally
     *
     * @param sessionId local session ID
     */
    public io.reactivex.a deleteSession(final String sessionId) {
        return io.reactivex.a.g(new io.reactivex.d_2() {
            @Override
            public void a(io.reactivex.b emitter) {
                SQLiteDatabaseWrapper sqLiteDatabaseWrapper = DatabaseManager.getInstance().openDatabase();
                String whereArgs[] = new String[]{sessionId};
                try {
                    sqLiteDatabaseWrapper.beginTransaction();
                    sqLiteDatabaseWrapper.delete("session_table", "session_id = ? ", whereArgs);
                    sqLiteDatabaseWrapper.setTransactionSuccessful();
                } finally {
                    sqLiteDatabaseWrapper.endTransaction();
                    sqLiteDatabaseWrapper.close();
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * update the session UUID locally
     *
     * @param oldUUID old uuid
     * @param newUUID new uuid
     */
    public io.reactivex.a updateUuid(@NonNull final String oldUUID, @NonNull final String newUUID) {
        return io.reactivex.a.g(new io.reactivex.d_2() {
            @Override
            public void a(io.reactivex.b emitter) {
                SQLiteDatabaseWrapper sqLiteDatabaseWrapper = DatabaseManager.getInstance().openDatabase();
                ContentValues values = new ContentValues();
                // Only the uuid column is written, and every row whose uuid equals oldUUID is
                // changed, so all sessions stored under the old uuid move to the new one together.
                values.put("uuid", newUUID);
                String whereArgs[] = new String[]{oldUUID};
                try {
                    sqLiteDatabaseWrapper.beginTransaction();
                    sqLiteDatabaseWrapper.update("session_table", values, "uuid = ? ", whereArgs);
                    sqLiteDatabaseWrapper.setTransactionSuccessful();

                } finally {
                    sqLiteDatabaseWrapper.endTransaction();
                    sqLiteDatabaseWrapper.close();
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * delete a list of locally saved session
     *
     * @param sessionIds list of session ids
     */
    public io.reactivex.a deleteSessions(@NonNull List<String> sessionIds) {
        // Each id is mapped by the function below to the operation deleteSession returns; each of
        // those operations does its own open, transaction and close, one per id.
        return m.E(sessionIds).B(new io.reactivex.x.e_2<String, io.reactivex.e_2>() {
            @Override
            public io.reactivex.e_2 apply(String s) {
                return deleteSession(s);
            }
        });
    }

    /**
     * update synced session
     *
     * @param sessionID session id
     */
    public io.reactivex.a markSynced(final String sessionID) {
        return io.reactivex.a.g(new io.reactivex.d_2() {
            @Override
            public void a(io.reactivex.b emitter) {
                SQLiteDatabaseWrapper sqLiteDatabaseWrapper = DatabaseManager.getInstance().openDatabase();
                ContentValues values = new ContentValues();
                // Writes 2 for the row with this session_id; getPendingSessions selects only rows
                // at 1, so a session marked here is no longer returned by it.
                values.put("sync_status", Integer.valueOf(2));
                String whereArgs[] = new String[]{sessionID};
                try {
                    sqLiteDatabaseWrapper.beginTransaction();
                    sqLiteDatabaseWrapper.update("session_table", values, "session_id = ? ", whereArgs);
                    sqLiteDatabaseWrapper.setTransactionSuccessful();
                } finally {
                    sqLiteDatabaseWrapper.endTransaction();
                    sqLiteDatabaseWrapper.close();
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * update list of synced session
     *
     * @param sessionIds list of session ids
     */
    public io.reactivex.a markSessionsSynced(@NonNull List<String> sessionIds) {
        // Same per-id mapping as deleteSessions, with markSynced as the per-row operation.
        return m.E(sessionIds).B(new io.reactivex.x.e_2<String, io.reactivex.e_2>() {
            @Override
            public io.reactivex.e_2 apply(String s) {
                return markSynced(s);
            }
        });
    }

    /**
     * update all sessions waiting to be synced for one more try
     *
     */
    public io.reactivex.a markAllPendingSync() {
        return io.reactivex.a.g(new io.reactivex.d_2() {
            @Override
            public void a(io.reactivex.b emitter) {
                SQLiteDatabaseWrapper sqLiteDatabaseWrapper = DatabaseManager.getInstance().openDatabase();
                ContentValues values = new ContentValues();
                // Only rows at 0 move to 1; rows already at 2 keep their value, so sessions marked
                // by markSynced are not queued again.
                values.put("sync_status", Integer.valueOf(1));
                try {
                    sqLiteDatabaseWrapper.beginTransaction();
                    sqLiteDatabaseWrapper.update("session_table", values,
                            "sync_status = ? ",
                            new String[] { String.valueOf(0)});

                    sqLiteDatabaseWrapper.setTransactionSuccessful();
                } finally {
                    sqLiteDatabaseWrapper.endTransaction();
                    sqLiteDatabaseWrapper.close();
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * get all pending sync sessions
     */
    public s<List<SessionLocalEntity>> getPendingSessions() {
        return s.c(new v<List<SessionLocalEntity>>() {
            @Override
            public void a(t<List<SessionLocalEntity>> emitter) throws Exception {
                List<SessionLocalEntity> sessionLocalEntities = new ArrayList<SessionLocalEntity>();
                SQLiteDatabaseWrapper sqLiteDatabaseWrapper = DatabaseManager.getInstance().openDatabase();
                // Selects every column of the rows whose sync_status is 1, the value
                // markAllPendingSync writes; rows still at 0 are not returned until
                // markAllPendingSync has run.
                Cursor cursor = sqLiteDatabaseWrapper.query("session_table", null,
                        "sync_status =? ",
                        new String[]{String.valueOf(1)},
                        null,
                        null,
                        null);
                try {
                    // A null cursor or an empty result skips the loop, so onSuccess receives an
                    // empty list instead of the method failing.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // Each row is copied column by column into ContentValues, read with
                            // the type each column is stored as, then converted by
                            // SessionMapper.toLocalEntity; a fresh ContentValues per row keeps one
                            // row's values out of the next.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("session_id", cursor.getString(cursor.getColumnIndex("session_id")));
                            contentValues.put("started_at", cursor.getLong(cursor.getColumnIndex("started_at")));
                            contentValues.put("duration", cursor.getLong(cursor.getColumnIndex("duration")));
                            contentValues.put("user_attributes", cursor.getString(cursor.getColumnIndex("user_attributes")));
                            contentValues.put("user_events", cursor.getString(cursor.getColumnIndex("user_events")));
                            contentValues.put("user_attributes_keys", cursor.getString(cursor.getColumnIndex("user_attributes_keys")));
                            contentValues.put("user_events_keys", cursor.getString(cursor.getColumnIndex("user_events_keys")));
                            contentValues.put("user_email", cursor.getString(cursor.getColumnIndex("user_email")));
                            contentValues.put("user_name", cursor.getString(cursor.getColumnIndex("user_name")));
                            contentValues.put("uuid", cursor.getString(cursor.getColumnIndex("uuid")));
                            contentValues.put("app_token", cursor.getString(cursor.getColumnIndex("app_token")));
                            contentValues.put("os", cursor.getString(cursor.getColumnIndex("os")));
                            contentValues.put("device", cursor.getString(cursor.getColumnIndex("device")));
                            contentValues.put("sdk_version", cursor.getString(cursor.getColumnIndex("sdk_version")));
                            contentValues.put("app_version", cursor.getString(cursor.getColumnIndex("app_version")));
                            contentValues.put("crash_reporting_enabled", cursor.getInt(cursor.getColumnIndex("crash_reporting_enabled")));
                            contentValues.put("sync_status", cursor.getInt(cursor.getColumnIndex("sync_status")));
                            contentValues.put("users_page_enabled", cursor.getInt(cursor.getColumnIndex("users_page_enabled")));

                            SessionLocalEntity sessionLocalEntity = SessionMapper.toLocalEntity(contentValues);

                            sessionLocalEntities.add(sessionLocalEntity);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    // Unlike the write methods, this read uses no transaction; finally still
                    // closes the cursor and the database even if reading a row throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                    sqLiteDatabaseWrapper.close();
                }
                // Called after the database is closed, with every collected row.
                emitter.onSuccess(sessionLocalEntities);
            }
        });


    }
}
