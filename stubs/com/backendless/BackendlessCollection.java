// Stand-in for the Backendless SDK: one page of the rows that a find hands back.
package com.backendless;

import com.backendless.async.callback.AsyncCallback;

import java.util.List;

public class BackendlessCollection<T>
{
    List<T> data;
    Backendless.DataStore store;
    int offset;

    BackendlessCollection(List<T> data, Backendless.DataStore store, int offset)
    {
        this.data = data;
        this.store = store;
        this.offset = offset;
    }

    public List<T> getData()
    {
        return data;
    }

    /** Hands the page after this one to the callback; past the last row it is empty. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void nextPage(AsyncCallback<BackendlessCollection<T>> callback)
    {
        store.find(offset + Backendless.DataStore.PAGE_SIZE, (AsyncCallback) callback);
    }
}
