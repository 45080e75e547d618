package com.syrira.syriraSDK.core.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.syrira.syriraSDK.utils.SecureStore;
import com.syrira.syriraSDK.utils.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Events kept in SQLite, encrypted by the SecureStore.
 */
public class DatabaseLayerImpl extends SQLiteOpenHelper implements DatabaseLayer {

    private static final String TABLE = "events";

    private final SecureStore secureStore;

    public DatabaseLayerImpl(Context context, SecureStore secureStore) {
        super(context, "syrira_events.db", null, 1);
        this.secureStore = secureStore;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    @Override
    public synchronized void save(JSONObject event) {
        ContentValues values = new ContentValues();
        values.put("data", secureStore.encrypt(event.toString()));
        getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public synchronized Map<Long, JSONObject> read(int limit) {
        Map<Long, JSONObject> events = new LinkedHashMap<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "data"},
                null, null, null, null, "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String json = secureStore.decrypt(cursor.getString(1));
                try {
                    events.put(id, new JSONObject(json == null ? "" : json));
                } catch (JSONException e) {
                    Logger.error("Dropping unreadable event " + id);
                    getWritableDatabase().delete(TABLE, "id = " + id, null);
                }
            }
        }
        return events;
    }

    @Override
    public synchronized void delete(Collection<Long> ids) {
        if (!ids.isEmpty()) {
            getWritableDatabase().delete(TABLE, "id IN (" + TextUtils.join(",", ids) + ")", null);
        }
    }
}
