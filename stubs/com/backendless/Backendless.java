// Stand-in for the Backendless SDK and its cloud, which can't be reached here. A table is a JSON file,
// <table>.json (an array of objects), in the folder that the system property backendless.dir names,
// by default stubs/backendless.
package com.backendless;

import android.content.Context;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Backendless
{
    public static final PersistenceService Persistence = new PersistenceService();

    /** The local tables need no application keys. */
    public static void initApp(Context context, String applicationId, String secretKey, String version)
    {
    }

    public static class PersistenceService
    {
        public DataStore of(String tableName)
        {
            return new DataStore(tableName);
        }
    }

    public static class DataStore
    {
        /** As in the cloud, a find hands back at most this many rows. */
        static final int PAGE_SIZE = 10;
        final String tableName;

        DataStore(String tableName)
        {
            this.tableName = tableName;
        }

        public void find(AsyncCallback<BackendlessCollection<Map>> callback)
        {
            find(0, callback);
        }

        /** Hands the page of rows from offset to handleResponse as Maps, or the reason a table can't be read to handleFault. */
        void find(int offset, AsyncCallback<BackendlessCollection<Map>> callback)
        {
            List<Map> rows = new ArrayList<>();
            try
            {
                File file = new File(System.getProperty("backendless.dir", "stubs/backendless"), tableName + ".json");
                JSONArray table = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < table.length(); i++)
                {
                    JSONObject object = table.getJSONObject(i);
                    Map<String, Object> row = new HashMap<>();
                    for (Iterator<String> keys = object.keys(); keys.hasNext(); )
                    {
                        String key = keys.next();
                        row.put(key, object.isNull(key) ? null : object.get(key));
                    }
                    rows.add(row);
                }
            }
            catch (IOException | JSONException e)
            {
                callback.handleFault(new BackendlessFault(e.toString()));
                return;
            }
            int from = Math.min(offset, rows.size());
            callback.handleResponse(new BackendlessCollection<Map>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())), this, offset));
        }
    }
}
