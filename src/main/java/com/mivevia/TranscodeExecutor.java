/*
 * Runs transcode work on two pools: four threads fed from the primary task list, and one thread
 * fed from the secondary list. Each pool takes its work queue from an EmojiSearchController built
 * from the shared factory and that list. All threads are started up front, and because core size
 * equals the maximum they stay alive. cancelTask finds a job by id in the list that its priority
 * selects.
 */
package com.mivevia;

import com.mivevia.data.MessageNotifier;
import com.mivevia.media.transcode.EmojiSearchController;
import com.mivevia.media.transcode.MessageLoader;
import com.mivevia.media.transcode.TranscodeFactory;
import com.lanvedor.fieldstats.FieldStats;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TranscodeExecutor {
    public static volatile TranscodeExecutor instance;

    public final FieldStats fieldStats;
    public final MessageNotifier chatStore;
    public final MessageLoader primaryTasks;
    private final ThreadPoolExecutor primaryExecutor;
    public final MessageLoader secondaryTasks;
    private final ThreadPoolExecutor secondaryExecutor;

    public TranscodeExecutor(FieldStats fieldStats, MessageNotifier chatStore, TranscodeFactory taskFactory) {
        this.fieldStats = fieldStats;
        this.chatStore = chatStore;
        this.primaryTasks = new MessageLoader();
        this.primaryExecutor = new ThreadPoolExecutor(4, 4, 0L, TimeUnit.MILLISECONDS,
                new EmojiSearchController(taskFactory, this.primaryTasks));
        this.primaryExecutor.prestartAllCoreThreads();
        this.secondaryTasks = new MessageLoader();
        this.secondaryExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new EmojiSearchController(taskFactory, this.secondaryTasks));
        this.secondaryExecutor.prestartCoreThread();
    }

    public final void cancelTask(long jobId, byte priority) {
        // Priority 1 goes to the primary list; any other value, including 0, goes to the secondary
        // list.
        if (priority == 1) {
            this.primaryTasks.cancel(jobId);
        } else {
            this.secondaryTasks.cancel(jobId);
        }
    }
}
