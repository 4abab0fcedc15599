// Stand-in for the Backendless SDK: the rows that a find hands back.
package com.backendless;

import java.util.List;

public class BackendlessCollection<T>
{
    List<T> data;

    BackendlessCollection(List<T> data)
    {
        this.data = data;
    }

    public List<T> getData()
    {
        return data;
    }
}
