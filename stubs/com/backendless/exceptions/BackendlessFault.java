// Stand-in for the Backendless SDK: why a call failed.
package com.backendless.exceptions;

public class BackendlessFault
{
    String message;

    public BackendlessFault(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
