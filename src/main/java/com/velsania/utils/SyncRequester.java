/*
 * Gives callers a blocking request: requestSync hands the data and URL to a SyncRequestTask,
 * submits it to a fresh single-thread executor and waits for its String result.
 */
package com.velsania.utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SyncRequester {
    ArrayList<Object> tasks;
    Boolean running;
    Boolean cancelled;
    Boolean finished;

    public SyncRequester() {
        super();
        this.tasks = new ArrayList<Object>();
        this.running = Boolean.valueOf(false);
        this.cancelled = Boolean.valueOf(false);
        this.finished = Boolean.valueOf(false);
    }

    // Runs the request on a worker thread and blocks until it returns
    public final String requestSync(String data, String url) {
        final SyncRequestTask task = new SyncRequestTask(this, url, data);

        String result;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // The wait has no timeout, and any failure in the task or while waiting is printed and
            // returned as "".
            result = (String) executor.submit(task).get();
        } catch(Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            // The executor is shut down after each call, so every request gets its own thread.
            executor.shutdown();
        }

        return result;
    }

}
