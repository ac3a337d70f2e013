/*
 * Runs AsyncTasks on the shared thread pool. PingTask sends one GET per URL in the background only
 * to reach the server, and never reads a response body.
 */
package com.apptracker.android.net;

import android.os.AsyncTask;

import com.apptracker.android.util.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

public final class TaskExecutor {
    /** Runs the task off the main thread. */
    public static void execute(AsyncTask<String, ?, ?> task, String... params) {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of queuing on the serial default
        // executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** Sends a GET to each URL that it is given. */
    public static class PingTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            for (String url : urls) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getResponseCode sends the request and waits for the status line; the code
                    // itself is discarded.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    // A failing URL is logged and the loop goes on with the next one.
                    Logger.logException("", e);
                }
            }
            return null;
        }
    }
}
