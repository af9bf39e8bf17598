package com.game.sdk.util;

import com.game.sdk.YTAppService;

/**
 * Runs blocking work (the payment SDK calls) off the main thread.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        YTAppService.threadPool.execute(task);
    }
}
