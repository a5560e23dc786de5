/*
 * Runs media send jobs through optional transcoding and then upload. Each job is a MediaSession
 * with an id from an AtomicLong, kept in the shared jobs map, and every access to that map in this
 * class synchronizes on it. A queue either goes straight to MediaUploadQueue.createUpload or first
 * into a TranscodeExecutor task list. The transcode callback onTranscodeResult stores the result
 * and calls handleProcessMediaResponse, which rewrites each queued message's media fields and then
 * starts the upload. onUploadResult drops the job, updates message state, logs a MediaUploadEvent
 * and schedules retry work, while the cancel paths drop a job once its queue reports allCancelled.
 */
package com.mivevia.media;

import android.os.Message;
import android.os.SystemClock;

import com.mivevia.DataStoreCallback;
import com.mivevia.MediaQueue;
import com.mivevia.MessageTypeMapper;
import com.mivevia.NotifierCallback;
import com.mivevia.StatusFieldStatsReporter;
import com.mivevia.TranscodeContext;
import com.mivevia.data.MessageStore;
import com.mivevia.data.MessageNotifier;
import com.mivevia.core.StorageUtils;
import com.mivevia.core.AppEnvironment;
import com.mivevia.core.AppContext;
import com.mivevia.core.AppPreferences;
import com.mivevia.config.FeatureFlags;
import com.mivevia.net.HttpClient;
import com.mivevia.media.cache.MediaSession;
import com.mivevia.media.cache.SessionStats;
import com.mivevia.media.upload.MessageTask;
import com.mivevia.media.upload.UploadTask;
import com.mivevia.media.resume.MessageBinder;
import com.mivevia.media.resume.MessageLoader;
import com.mivevia.media.resume.UploadResult;
import com.mivevia.media.resume.ResultProcessor;
import com.mivevia.media.resume.ResumeChecker;
import com.mivevia.media.resume.UploadScheduler;
import com.mivevia.media.resume.UploadStateApplier;
import com.mivevia.media.resume.UploadSuccessTask;
import com.mivevia.media.transcode.ImageTranscodeResult;
import com.mivevia.media.transcode.TranscodeCallback;
import com.mivevia.media.transcode.TranscodeJob;
import com.mivevia.media.transcode.TranscodeResult;
import com.mivevia.media.transcode.TranscodeFactory;
import com.mivevia.media.transcode.TranscodeSettings;
import com.mivevia.media.transcode.VideoTranscodeResult;
import com.mivevia.messaging.MessagingClient;
import com.mivevia.messaging.MessagingServiceConnection;
import com.mivevia.protocol.ContactManager;
import com.mivevia.protocol.ChatSyncRecord;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageStatus;
import com.mivevia.protocol.ThumbnailHelper;
import com.mivevia.ActivityLauncher;
import com.mivevia.FileLocator;
import com.mivevia.JidRegistry;
import com.mivevia.TranscodeSetup;
import com.mivevia.MediaCache;
import com.mivevia.PendingSendManager;
import com.mivevia.TranscodeExecutor;
import com.mivevia.GallerySelection;
import com.mivevia.MediaUploadQueue;
import com.mivevia.UploadMetrics;
import com.lanvedor.MediaData;
import com.lanvedor.fieldstats.events.MediaUploadEvent;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;
import com.lanvedor.util.GroupSender;
import com.lanvedor.util.MediaThumbnailCache;
import com.lanvedor.util.Preconditions;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.transcode.TranscodeSupport;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide coordinator, reached through getInstance; all collaborators are fixed at
 * construction and only the jobs map and the id counter change afterwards.
 */
public class MediaJobManager {
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed manager, which double-checked locking needs.
     */
    private static volatile MediaJobManager instance;

    /**
     * Builds the singleton on first use, together with any of MediaUploadQueue, TranscodeFactory,
     * TranscodeSetup and TranscodeExecutor that no other code has created yet. Later calls only
     * read the volatile field. Each nested singleton is created under its own class lock, inside
     * the lock on this class, so the first call can take up to four monitors in a fixed order.
     */
    public static MediaJobManager getInstance() {
        if (instance == null) {
            synchronized (MediaJobManager.class) {
                if (instance == null) {
                    ActivityLauncher toaster = ActivityLauncher.getInstance();
                    JidRegistry connectionManager = JidRegistry.getInstance();
                    AppContext mediaConfig = AppContext.INSTANCE;
                    com.lanvedor.fieldstats.FieldStats fieldStatsLogger = com.lanvedor.fieldstats.FieldStats.getInstance();
                    FileLocator appContext = FileLocator.getInstance();
                    MediaCache mediaCache = MediaCache.INSTANCE;
                    // The upload queue is created here only when still unset, using the same
                    // double-checked pattern; its UploadScheduler is built around the
                    // ResumeChecker singleton.
                    if (MediaUploadQueue.instance == null) {
                        synchronized (MediaUploadQueue.class) {
                            if (MediaUploadQueue.instance == null) {
                                MediaUploadQueue.instance = new MediaUploadQueue(
                                        MediaCache.INSTANCE,
                                        MessageStore.getInstance(),
                                        PendingSendManager.getInstance(),
                                        HttpClient.getInstance(),
                                        new UploadScheduler(ResumeChecker.getInstance())
                                );
                            }
                        }
                    }
                    MediaUploadQueue uploadManager = MediaUploadQueue.instance;
                    MessageStore dataStore = MessageStore.getInstance();
                    MessageNotifier messageSettings = MessageNotifier.INSTANCE;
                    MediaThumbnailCache systemServices = MediaThumbnailCache.getInstance();
                    TranscodeExecutor transcodeScheduler;
                    // Unlike the other singletons, TranscodeExecutor is checked only while holding
                    // its class lock, so the check and the assignment cannot interleave with
                    // another thread doing the same.
                    synchronized (TranscodeExecutor.class) {
                        if (TranscodeExecutor.instance == null) {
                            com.lanvedor.fieldstats.FieldStats executorFieldStats = com.lanvedor.fieldstats.FieldStats.getInstance();
                            MessageNotifier executorNotifier = MessageNotifier.INSTANCE;
                            // The factory must exist before the executor, because the executor
                            // constructor at the end of this block takes it.
                            if (TranscodeFactory.instance == null) {
                                synchronized (TranscodeFactory.class) {
                                    if (TranscodeFactory.instance == null) {
                                        ActivityLauncher factoryLauncher = ActivityLauncher.getInstance();
                                        TranscodeSupport transcodeSupport = TranscodeSupport.getInstance();
                                        AppContext factoryContext = AppContext.INSTANCE;
                                        FileLocator factoryFileLocator = FileLocator.getInstance();
                                        com.lanvedor.fieldstats.FieldStats factoryFieldStats = com.lanvedor.fieldstats.FieldStats.getInstance();
                                        AppEnvironment appEnvironment = AppEnvironment.getInstance();
                                        TranscodeSettings transcodeSettings = TranscodeSettings.getInstance();
                                        MessageNotifier factoryNotifier = MessageNotifier.INSTANCE;
                                        StorageUtils storageUtils = StorageUtils.getInstance();
                                        AppPreferences appPreferences = AppPreferences.getInstance();
                                        // TranscodeSetup.instance is made to exist before the
                                        // factory is constructed.
                                        if (TranscodeSetup.instance == null) {
                                            synchronized (TranscodeSetup.class) {
                                                if (TranscodeSetup.instance == null) {
                                                    TranscodeSetup.instance = new TranscodeSetup();
                                                }
                                            }
                                        }
                                        TranscodeFactory.instance = new TranscodeFactory(factoryLauncher, transcodeSupport,
                                                factoryContext, factoryFileLocator, factoryFieldStats, appEnvironment,
                                                transcodeSettings, factoryNotifier, storageUtils, appPreferences);
                                    }
                                }
                            }
                            TranscodeFactory transcodeFactory = TranscodeFactory.instance;
                            TranscodeExecutor.instance = new TranscodeExecutor(executorFieldStats, executorNotifier, transcodeFactory);
                        }
                        transcodeScheduler = TranscodeExecutor.instance;
                    }
                    // The remaining collaborators are plain singleton lookups; none of them is
                    // created here.
                    PendingSendManager mediaStatusTracker = PendingSendManager.getInstance();
                    ResultProcessor resultProcessor = ResultProcessor.getInstance();
                    // The assignment to the volatile field is the last step, so no other caller
                    // can see a manager whose collaborators are still being set up.
                    instance = new MediaJobManager(
                            toaster,
                            connectionManager,
                            mediaConfig,
                            fieldStatsLogger,
                            appContext,
                            mediaCache,
                            uploadManager,
                            dataStore,
                            messageSettings,
                            systemServices,
                            transcodeScheduler,
                            mediaStatusTracker,
                            resultProcessor
                    );
                }
            }
        }

        return instance;
    }

    /**
     * Shows toasts for rejected or already-sent media and posts the start-of-upload notifier in
     * enqueueReupload.
     */
    private final ActivityLauncher toaster;
    final JidRegistry connectionManager;
    private final com.lanvedor.fieldstats.FieldStats fieldStatsLogger;
    private final FileLocator appContext;
    public final MediaCache mediaCache;
    /**
     * Receives every createUpload and onMessageRemoved call from this class; its scheduler answers
     * isUploading.
     */
    public final MediaUploadQueue uploadManager;
    private final MessageStore dataStore;
    protected final MediaThumbnailCache systemServices;
    /**
     * Holds the primaryTasks and secondaryTasks lists that transcode jobs are added to, and is
     * asked to cancel a task by job id and media type.
     */
    public final TranscodeExecutor transcodeScheduler;
    final MessageNotifier messageSettings;
    public final PendingSendManager mediaStatusTracker;
    private final AppContext mediaConfig;
    /**
     * Handles the outcome side of onUploadResult: success recording, user messages, stats mappers,
     * retry tasks and replies for type 1 tasks.
     */
    private final ResultProcessor resultProcessor;
    /**
     * Shared by createJob and enqueueOptimisticMediaUpload, so optimistic and regular jobs get ids
     * from one sequence: 0, then 1, then 2, and so on.
     */
    private final AtomicLong jobIdCounter = new AtomicLong();
    /**
     * Job id to session. HashMap is not thread-safe, so every read or write in this class is done
     * inside synchronized (jobs); code outside this class that uses the public field must do the
     * same.
     */
    public final Map<Long, MediaSession> jobs = new HashMap<>();

    private MediaJobManager(ActivityLauncher toaster, JidRegistry connectionManager,
                            AppContext mediaConfig,
                            com.lanvedor.fieldstats.FieldStats fieldStatsLogger,
                            FileLocator appContext,
                            MediaCache mediaCache,
                            MediaUploadQueue uploadManager,
                            MessageStore dataStore,
                            MessageNotifier messageSettings,
                            MediaThumbnailCache systemServices,
                            TranscodeExecutor transcodeScheduler,
                            PendingSendManager mediaStatusTracker,
                            ResultProcessor resultProcessor) {
        this.toaster = toaster;
        this.connectionManager = connectionManager;
        this.mediaConfig = mediaConfig;
        this.fieldStatsLogger = fieldStatsLogger;
        this.appContext = appContext;
        this.mediaCache = mediaCache;
        this.uploadManager = uploadManager;
        this.dataStore = dataStore;
        this.messageSettings = messageSettings;
        this.systemServices = systemServices;
        this.transcodeScheduler = transcodeScheduler;
        this.mediaStatusTracker = mediaStatusTracker;
        this.resultProcessor = resultProcessor;
    }

    /**
     * Ends a job whose transcoding failed, was cancelled or whose image could not be moved. Each
     * queued message goes through DataStoreCallback, a failure event is recorded, and the job
     * leaves the map, so a later transcode result for the same id finds no session. The session
     * must already have a queue.
     */
    private void finishJob(MediaSession mediaSession) {
        Preconditions.checkNotEmpty(mediaSession.getQueue());

        MediaQueue queue = mediaSession.getQueue();
        queue.forEach(new DataStoreCallback(this.dataStore));

        SessionStats sessionStats = mediaSession.stats;
        sessionStats.event.success = false;
        // The duration is clamped at zero: an endTime of 1000 and a startTime of 1500 give 0
        // rather than -500.
        sessionStats.event.duration = Math.max(sessionStats.endTime - sessionStats.startTime, 0L);

        // Failure events are sampled through SMALL_INTERVAL and successes through LARGE_INTERVAL. An
        // unsampled event is dropped, and a sampled one is logged with that sampler's weight.
        if (SessionStats.SMALL_INTERVAL.isSampled(1)) {
            sessionStats.fieldStats.logEvent(sessionStats.event, SessionStats.SMALL_INTERVAL.getWeight(1));
        }


        // The job is removed only after the event is logged, so the session is still registered
        // while its messages are written back.
        synchronized (jobs) {
            jobs.remove(mediaSession.id);
        }

    }

    // Removes the message from its job's queue and drops the job once its queue is fully cancelled
    private MediaSession tryCancelJob(Message2 message) {
        // Only messages whose status is exactly 1 can cancel a job; any other status is logged and
        // nothing changes.
        if (message.status != 1) {
            Log.i("mediajobmanager/trycancelmessageandmediajob " + message.key + " status:" + message.status);
            return null;
        }
        MediaSession mediaSession = null;
        // Finding the job and removing it happen under one hold of the map lock, so no other
        // thread can register, remove or finish that job in between. findJobFor takes the same
        // monitor again, which Java monitors allow because they are reentrant.
        synchronized (jobs) {
            MediaSession job = findJobFor(message);
            if (job != null) {
                MediaQueue mediaQueue = job.getQueue();
                if (mediaQueue != null) {
                    mediaQueue.removeMessage(message, this.dataStore);
                    // The session is returned only when the whole queue is cancelled; a partial
                    // cancellation leaves the job running for the other messages, and the caller
                    // gets null, so transcoding and upload are not cancelled.
                    if (mediaQueue.allCancelled()) {
                        jobs.remove(job.id);
                        mediaSession = job;
                    }
                }
            }
        }
        return mediaSession;
    }

    private void registerJob(MediaSession job) {
        synchronized (jobs) {
            jobs.put(job.id, job);
        }
    }

    /**
     * Linear scan that returns the first session whose queue contains the message. Optimistic
     * sessions whose queue is still null are skipped, so a message can never match a job that has
     * not been given a queue yet.
     */
    private MediaSession findJobFor(Message2 message) {
        synchronized (jobs) {
            for (MediaSession job: jobs.values()) {
                MediaQueue mediaQueue = job.getQueue();
                if (mediaQueue != null && mediaQueue.contains(message)) {
                    return job;
                }
            }
        }
        return null;
    }

    /**
     * Starts transcoding before the message queue exists. The job is registered without a queue,
     * and the returned id is meant to be passed later as optimisticMediaJobId to
     * enqueueMediaUpload, which attaches the queue. On any failure the job is removed again and
     * null is returned.
     */
    public final Long enqueueOptimisticMediaUpload(String jid, byte type, boolean statusUpdate) {
        Long jobId;
        MessageBinder messageBinder = new MessageBinder(false, true, statusUpdate);

        // getAndIncrement returns the value before the increment, so the first job in the process
        // gets id 0.
        long sessionId = jobIdCounter.getAndIncrement();
        MediaSession messageModel = new MediaSession(this.fieldStatsLogger, sessionId, type, null, messageBinder);
        messageModel.stats.event.optimistic = true;
        registerJob(messageModel);

        boolean success = false;
        try {
            TranscodeExecutor mediaTranscodeQueue = this.transcodeScheduler;
            long sessionId2 = messageModel.id;
            // The callback routes the result back to the static onTranscodeResult together with
            // the job id it was queued under.
            TranscodeCallback callback = (result, resultJobId) -> onTranscodeResult(this, result, resultJobId);
            // The queue argument is null here and jid is passed in the position where
            // enqueueMediaUpload passes the media name.
            TranscodeJob transcodeJob = new TranscodeJob(null, jid, new TranscodeContext(mediaTranscodeQueue.fieldStats), callback, sessionId2, type, statusUpdate);
            // Only type 1 is queued. Any other type leaves success false, so the registered job is
            // removed below and the caller gets null. An exception while building the job takes
            // the same path after being logged.
            if (type == 1) {
                mediaTranscodeQueue.primaryTasks.add(transcodeJob);
                success = true;
            }
        } catch (Exception exception) {
            Log.e("app/mediajobmanager/enqueueOptimisticMediaUpload/", exception);
        }

        if (!success) {
            synchronized (this.jobs) {
                this.jobs.remove(messageModel.id);
                jobId = null;
            }
        } else {
            jobId = Long.valueOf(messageModel.id);
        }

        return jobId;
    }

    // In reupload mode the queue must hold exactly one message
    public final void enqueueReupload(MediaQueue mediaQueue, MessageBinder messageBinder) {
        if (messageBinder.reupload) {
            Preconditions.checkCondition(mediaQueue.size() == 1, "Same media messages in reupload mode");
            return;
        }
        mediaQueue.forEach(new EmojiSearchController(this));
        this.toaster.post(new UploadStartNotifier(this, mediaQueue));
    }

    /**
     * Entry point for sending a queue of messages that share the same media. It rejects media that
     * cannot be handled, attaches the queue to a job from enqueueOptimisticMediaUpload, or creates
     * a new job that goes either straight to upload or through transcoding first.
     */
    public final void enqueueMediaUpload(MediaQueue mediaQueue, MessageBinder messageBinder, Long optimisticMediaJobId) {
        String str;
        MediaSession mediaSession;
        TranscodeResult transcodeResult;
        StringBuilder append = new StringBuilder().append("app/mediajobmanager/enqueuemediaupload ").append(mediaQueue.describe()).append(" action_params: ").append(messageBinder).append(" optimisticMediaJobId: ");
        if (optimisticMediaJobId != null) {
            str = optimisticMediaJobId.toString();
        } else {
            str = "null";
        }
        Log.i(append.append(str).toString());

        // isText holds the result of needsTranscoding for the queue's first message and later
        // forces the transcode path.
        boolean isText = MediaFileUtils.needsTranscoding(this.appContext, mediaQueue.getMessage());

        // Media that needs transcoding but cannot be transcoded is rejected before any job is
        // created. A toast is shown only for interactive actions; otherwise the rejection is only
        // logged.
        if (isText && !MediaFileUtils.canTranscode(mediaQueue.getMessage())) {
            Log.e("app/mediajobmanager/enqueuemediaupload we cannot transcode media that needs transcoding " + mediaQueue.describe());
            if (messageBinder.interactive) {
                this.toaster.showToast(android.arch.persistence.room.a_2.Av, 0);
                return;
            }
            return;
        }


        // A mediaWaType of 9 whose MIME type getDocumentType maps to -1 is rejected in the same
        // way, again with no job created.
        if (mediaQueue.getMessage().mediaWaType == 9 && MediaFileUtils.getDocumentType(mediaQueue.getMessage().mediaMimeType) == -1) {
            Log.e("app/mediajobmanager/enqueuemediaupload we are unable to determine the mimetype of this document " + mediaQueue.describe());
            if (messageBinder.interactive) {
                this.toaster.showToast(android.arch.persistence.room.a_2.Av, 0);
                return;
            }
            return;
        }

        // Optimistic path: the job must still be registered. The queue is set and the transcoder
        // is read under the jobs lock, while onTranscodeResult sets the transcoder and reads the
        // queue under that same lock, so whichever runs second sees the other's value. If the
        // transcode finished first, handleProcessMediaResponse runs here on AsyncExecutor;
        // otherwise onTranscodeResult runs it when the result arrives. In either order one of the
        // two starts it.
        if (optimisticMediaJobId != null) {
            long sessionId = optimisticMediaJobId.longValue();
            synchronized (this.jobs) {
                mediaSession = Preconditions.checkNotEmpty(this.jobs.get(Long.valueOf(sessionId)));
                synchronized (mediaSession) {
                    mediaSession.queue = mediaQueue;
                }
                transcodeResult = mediaSession.getTranscoder();
            }
            // On this path the start time is set after the transcode was already started. If the
            // result came in earlier, endTime is below startTime and the logged duration is
            // clamped to 0.
            mediaSession.stats.startTime = SystemClock.uptimeMillis();
            if (transcodeResult != null) {
                AsyncExecutor.execute(() -> {
                    handleProcessMediaResponse(mediaSession);
                });
            }
            return;
        }
        // The job is registered before the path is chosen, so the upload or transcode callback can
        // find it by id.
        MediaSession messageModel = createJob(mediaQueue, messageBinder);
        MediaData mediaData = Preconditions.checkNotEmpty(mediaQueue.getMessage().getMediaData());

        // Decide if transcoding of media file is needed basing it's media type and file extension
        if (!isText
                && mediaQueue.getMessage().mediaWaType != 3
                && mediaQueue.getMessage().mediaWaType != 13
                && !MediaFileUtils.needsProcessing((int) mediaQueue.getMessage().mediaWaType, mediaData.file)
                || mediaQueue.getMediaData().transcoded) {
            // Reached when the media is already transcoded, or when it needs no transcoding, its
            // mediaWaType is neither 3 nor 13 and needsProcessing is false. Because && binds
            // tighter than ||, transcoded being true is enough on its own; for example, a type 1
            // queue marked transcoded skips the transcoder. No start time is set on this path.
            enqueueReupload(mediaQueue, messageBinder);
            // The job id given here comes back as uploadResult.task.jobId, which is how
            // onUploadResult finds and removes the session.
            this.uploadManager.createUpload(mediaQueue, result -> onUploadResult(this, result), messageBinder, messageModel.id);
        } else {
            // Transcode path: the start time is taken here, and the end time is set by
            // onTranscodeResult, for the duration in the session stats event.
            messageModel.stats.startTime = SystemClock.uptimeMillis();
            TranscodeExecutor mediaTranscodeQueue = this.transcodeScheduler;
            TranscodeCallback callback = (result, resultJobId) -> onTranscodeResult(this, result, resultJobId);
            long jobId = messageModel.id;
            MessageNotifier messageSettingsNotifier = mediaTranscodeQueue.chatStore;
            // Every queued message is handed to NotifierCallback with the executor's chatStore
            // before the job is queued.
            mediaQueue.forEach(new NotifierCallback(messageSettingsNotifier));
            TranscodeJob mediaTranscodeWorker = new TranscodeJob(
                    mediaQueue,
                    mediaQueue.getMessage().mediaName,
                    new TranscodeContext(mediaTranscodeQueue.fieldStats),
                    callback,
                    jobId,
                    mediaQueue.getMessage().mediaWaType,
                    mediaQueue.isStatusUpdate()
            );
            // Logging only; the file may be null, in which case the path is not logged.
            if (mediaQueue.getMediaData().file != null) {
                Log.i("mediatranscodequeue/queue " + mediaQueue.describe() + " " + mediaQueue.getMediaData().file.getAbsolutePath());
            }

            // Type 1 media goes to primaryTasks and every other type to secondaryTasks, the same
            // split used by enqueueOptimisticMediaUpload, which queues only type 1.
            if (mediaQueue.getMessage().mediaWaType == 1) {
                mediaTranscodeQueue.primaryTasks.add(mediaTranscodeWorker);
            } else {
                mediaTranscodeQueue.secondaryTasks.add(mediaTranscodeWorker);
            }
        }
    }

    /**
     * Applies a finished transcode to the job's messages, then starts their upload. The session
     * must hold both a transcode result and a queue. A failed result, or an image that cannot be
     * moved, ends the job through finishJob. A result that is neither an image nor a video changes
     * no message and goes straight on to logging and upload. The job stays registered until
     * onUploadResult removes it.
     */
    final void handleProcessMediaResponse(MediaSession mediaSession) {
        boolean processedSuccessfully = false;
        TranscodeResult transcodeResult = Preconditions.checkNotEmpty(mediaSession.getTranscoder());
        MediaQueue queue = Preconditions.checkNotEmpty(mediaSession.getQueue());
        if (!transcodeResult.success) {
            Log.i("app/mediajobmanager/handleProcessMediaResponse failed-to-transcode-or-cancelled " + queue.describe());
            finishJob(mediaSession);
            return;
        }

        Log.i("app/mediajobmanager/handleProcessMediaResponse successfully processed " + queue.describe());

        if (transcodeResult instanceof ImageTranscodeResult) {
            ImageTranscodeResult imageTranscodeResult = (ImageTranscodeResult) transcodeResult;
            File resultFile = Preconditions.checkNotEmpty(imageTranscodeResult.file);
            // A new destination file with a .jpg suffix is created for the transcoded image.
            File destinationFile = MediaFileUtils.createMediaFile(this.mediaConfig.context, this.appContext, ".jpg", (byte) 1, 0, true);

            // Existence is read before the rename so that the failure log can show whether the
            // source was already missing.
            boolean originalFileExists = resultFile.exists();
            // File.renameTo reports failure by returning false rather than throwing, so the result
            // must be checked.
            boolean success = resultFile.renameTo(destinationFile);

            if (!success) {
                Log.e("app/mediajobmanager/updateImageMessage failed to rename file fileExists=" + originalFileExists + " name=" + resultFile.getAbsolutePath());
            } else {
                // Every message in the queue gets the thumbnail, the new name, size, dimensions
                // and face position. transcoded is set so that a later enqueueMediaUpload of this
                // media takes the direct upload branch. The cached thumbnail is invalidated and
                // the message is saved.
                queue.forEach(message -> {
                    Preconditions.checkNotEmpty(message);
                    ThumbnailHelper.setThumbnail(java.util.Collections.singletonList(message), imageTranscodeResult.thumbnail);
                    message.mediaName = destinationFile.getName();
                    message.mediaSize = destinationFile.length();
                    MediaData mediaData = Preconditions.checkNotEmpty(message.getMediaData());
                    mediaData.file = destinationFile;
                    mediaData.height = imageTranscodeResult.height;
                    mediaData.width = imageTranscodeResult.width;
                    mediaData.fileSize = message.mediaSize;
                    mediaData.faceX = imageTranscodeResult.faceX;
                    mediaData.faceY = imageTranscodeResult.faceY;
                    mediaData.transcoded = true;
                    mediaData.autodownloadRetryEnabled = true;

                    this.systemServices.invalidate(message);
                    this.dataStore.updateMessage(message, -1);
                });
                processedSuccessfully = true;
            }

            // Only a failed rename reaches this; the job ends without logging a success event or
            // starting an upload.
            if (!processedSuccessfully) {
                finishJob(mediaSession);
                return;
            }
        } else if (transcodeResult instanceof VideoTranscodeResult) {
            VideoTranscodeResult videoTranscodeResult = (VideoTranscodeResult) transcodeResult;
            File file = Preconditions.checkNotEmpty(videoTranscodeResult.file);

            // The thumbnail is applied only when the transcoder produced one, and the message's
            // cached thumbnail is invalidated under the same condition inside the loop below.
            if (videoTranscodeResult.thumbnail != null) {
                ThumbnailHelper.setThumbnail(queue.getMessages(), videoTranscodeResult.thumbnail);
            }

            // Every message points at the same transcoded file; the hashes and doodleId are
            // cleared along with it, and the duration comes from the transcode result.
            queue.forEach(message -> {
                Preconditions.checkNotEmpty(message);
                MediaData mediaData = Preconditions.checkNotEmpty(message.getMediaData());
                mediaData.file = file;
                mediaData.fileSize = file.length();
                mediaData.doodleId = null;
                mediaData.transcoded = true;
                mediaData.autodownloadRetryEnabled = true;

                message.mediaName = file.getName();
                message.mediaSize = mediaData.fileSize;
                message.mediaDuration = videoTranscodeResult.duration;
                message.mediaHash = null;
                message.mediaEncHash = null;

                if (videoTranscodeResult.thumbnail != null) {
                    this.systemServices.invalidate(message);
                }

                this.dataStore.updateMessage(message, -1);
            });
        }

        // This success event is logged whenever the code gets here, including for results that are
        // neither image nor video.
        SessionStats sessionStats = mediaSession.stats;
        sessionStats.event.success = true;
        sessionStats.event.duration = Math.max(sessionStats.endTime - sessionStats.startTime, 0L);
        if (SessionStats.LARGE_INTERVAL.isSampled(1)) {
            sessionStats.fieldStats.logEvent(sessionStats.event, SessionStats.LARGE_INTERVAL.getWeight(1));
        }

        // The queue is read again because messages may have been cancelled through tryCancelJob
        // while transcoding ran; if all were cancelled, nothing is uploaded and the case is only
        // logged.
        MediaQueue queue2 = Preconditions.checkNotEmpty(mediaSession.getQueue());
        if (!queue2.allCancelled()) {
            enqueueReupload(queue2, mediaSession.binder);

            this.uploadManager.createUpload(
                    queue2,
                    result -> onUploadResult(this, result),
                    mediaSession.binder,
                    mediaSession.id
            );
        } else {
            Log.i("mediatranscodequeue/success/all-cancelled " + queue2.describe());
        }
    }

    /**
     * When MessageStatus.compare ranks the status at 2 or above, the media is not cancelled and a
     * toast is shown only if notifyUser is set. Otherwise the pending-send tracker is told first.
     * Only when tryCancelJob removes the whole job are the gallery selection cleared, the
     * transcode task cancelled by job id and media type, and the upload queue told to drop the
     * message.
     */
    public final void onMessageStatusChanged(Message2 message, boolean notifyUser) {
        if (MessageStatus.compare(message.status, 2) >= 0) {
            if (notifyUser) {
                this.toaster.showToast(android.arch.persistence.room.a_2.ho, 0);
                return;
            }
            return;
        }

        mediaStatusTracker.onMessageSent(message);
        MediaSession mediaSession = tryCancelJob(message);
        if (mediaSession != null) {
            MediaData mediaData = Preconditions.checkNotEmpty(message.getMediaData());
            GallerySelection cachedInstance = this.mediaCache.find(mediaData);
            if (cachedInstance != null) {
                cachedInstance.clear();
            }

            this.transcodeScheduler.cancelTask(mediaSession.id, message.mediaWaType);
            this.uploadManager.onMessageRemoved(message);
        }
    }

    /**
     * Null gives false without asking the scheduler; otherwise the answer depends only on the
     * upload scheduler's queue, not on the jobs map.
     */
    public final boolean isUploading(Message2 message) {
        return message != null && this.uploadManager.scheduler.isQueued(message);
    }

    /**
     * The job type is taken from the queue's first message, and the job is registered before it is
     * returned.
     */
    public final MediaSession createJob(MediaQueue mediaQueue, MessageBinder messageBinder) {
        long sessionId = jobIdCounter.getAndIncrement();
        MediaSession messageModel = new MediaSession(this.fieldStatsLogger, sessionId, mediaQueue.getMessage().mediaWaType, mediaQueue, messageBinder);
        registerJob(messageModel);
        return messageModel;
    }

    /**
     * Unlike tryCancelJob, this tells the upload queue first, does not remove the message from the
     * job's queue and does not cancel transcoding. The job is removed only if its queue already
     * reports allCancelled.
     */
    public final void cancelUpload(Message2 message) {
        if (message.status != 1) {
            Log.i("mediajobmanager/cancelUpload " + message.key + " status:" + message.status);
        } else {
            this.uploadManager.onMessageRemoved(message);
            synchronized (jobs) {
                MediaSession mediaSession = findJobFor(message);
                // findJobFor only returns sessions with a non-null queue, so getQueue() can be
                // used directly here.
                if (mediaSession != null && mediaSession.getQueue().allCancelled()) {
                    jobs.remove(mediaSession.id);
                }
            }
        }
    }

    /**
     * Completes an upload. The job is removed from the map first, and for non-reupload transfers
     * the method sets the upload state, shows any user message, logs the MediaUploadEvent, updates
     * each message and schedules retry work. Type 1 and type 3 tasks then get their own handling,
     * whatever the reupload flag is.
     */
    public static void onUploadResult(MediaJobManager mediaJobManager, UploadResult uploadResult) {
        MediaSession mediaSession;
        synchronized (mediaJobManager.jobs) {
            mediaSession = mediaJobManager.jobs.get(Long.valueOf(uploadResult.task.jobId));
            if (mediaSession != null) {
                mediaJobManager.jobs.remove(Long.valueOf(uploadResult.task.jobId));
            }
        }
        if (mediaSession == null) {
            // A missing job means it was already removed, for example by a cancel. Forcing code 13
            // and cancelled skips the user messages and both per-message handlers below, maps
            // status to 12, and makes the status reporter send 2.
            uploadResult.resultCode = 13;
            uploadResult.cancelled = true;
        }
        ResultProcessor mediaResultHandler = mediaJobManager.resultProcessor;
        MediaQueue mediaQueue = uploadResult.task.queue;
        UploadMetrics metrics = uploadResult.task.throttle;
        if (!uploadResult.task.transfer.reupload) {
            int uploadState;
            // Upload state 2 needs code 0, a completed transfer and recordSuccess returning true;
            // recordSuccess is called only when the first two hold, because && short-circuits.
            // Anything else gives state 0.
            if (uploadResult.resultCode.intValue() == 0 && uploadResult.completed && mediaResultHandler.recordSuccess(uploadResult)) {
                uploadState = 2;
            } else {
                uploadState = 0;
            }
            mediaQueue.setUploadState(mediaResultHandler.stateStore, uploadState);
            // User-facing messages are shown only for failures that were not cancelled. Codes 2 to
            // 7 each pick a string; code 3 uses showToast while the others use showMessage, code 5
            // picks between two strings by failureReason, and any other code shows nothing.
            if (!uploadResult.cancelled && uploadResult.resultCode.intValue() != 0) {
                switch (uploadResult.resultCode) {
                    case 2:
                        mediaResultHandler.stringRecorder.showMessage(android.arch.persistence.room.a_2.gp, 0);
                        break;
                    case 3:
                        mediaResultHandler.stringRecorder.showToast(android.arch.persistence.room.a_2.Au, 0);
                        break;
                    case 4:
                        mediaResultHandler.stringRecorder.showMessage(android.arch.persistence.room.a_2.gt, 0);
                        break;
                    case 5:
                        if (uploadResult.failureReason == 1) {
                            mediaResultHandler.stringRecorder.showMessage(android.arch.persistence.room.a_2.gh, 0);
                            break;
                        } else {
                            mediaResultHandler.stringRecorder.showMessage(android.arch.persistence.room.a_2.gb, 0);
                            break;
                        }
                    case 6:
                        mediaResultHandler.stringRecorder.showMessage(android.arch.persistence.room.a_2.pR, 0);
                        break;
                    case 7:
                        mediaResultHandler.stringRecorder.showMessage(ActivityLauncher.getErrorMessageId(), 0);
                        break;
                }
            }

            // Result value reported in the media upload field stats event
            int status;
            // A completed upload with code 0 gives 1, or 3 when it was deduplicated. Otherwise the
            // code is mapped one to one; for example code 0 that did not complete gives 1, code 9
            // gives 4, and an unlisted code such as 1 gives 2.
            if (uploadResult.resultCode.intValue() == 0 && uploadResult.completed) {
                if (uploadResult.dedup) {
                    status = 3;
                } else {
                    status = 1;
                }
            } else {
                switch (uploadResult.resultCode) {
                    case 0:
                        status = 1;
                        break;
                    case 2:
                        status = 10;
                        break;
                    case 3:
                        status = 7;
                        break;
                    case 4:
                        status = 6;
                        break;
                    case 5:
                        status = 9;
                        break;
                    case 6:
                        status = 8;
                        break;
                    case 7:
                        status = 11;
                        break;
                    case 8:
                        status = 13;
                        break;
                    case 9:
                        status = 4;
                        break;
                    case 10:
                        status = 14;
                        break;
                    case 11:
                        status = 15;
                        break;
                    case 12:
                        status = 16;
                        break;
                    case 13:
                        status = 12;
                        break;
                    default:
                        status = 2;
                        break;
                }
            }
            Message2 message = mediaQueue.getMessage();
            MediaData mediaData = Preconditions.checkNotEmpty(message.getMediaData());
            MessageTypeMapper messageToMediaUploadEventMapper = mediaResultHandler.typeMapper;
            // The retry flag is sent as 1 or 0 in the event.
            long uploadRetry = mediaData.uploadRetry ? 1L : 0;
            boolean isStreamingUpload = uploadResult.streamingUpload;
            long bytesSent = uploadResult.bytesSent;

            MediaData mediaData2 = Preconditions.checkNotEmpty(message.getMediaData());
            boolean forward = mediaData2.forward;
            boolean isTranscoded = mediaData2.transcoded;
            URL url = null;
            // The upload URL is parsed only to read its host; a malformed URL is logged and leaves
            // url null, so the upload is reported as not CDN and with no host name.
            try {
                if (mediaData2.uploadUrl != null) {
                    url = new URL(mediaData2.uploadUrl);
                }
            } catch (MalformedURLException e) {
                Log.w("fieldstathelpers/postmediauploadevent MMS url attached to message is malformed; message.key=" + message.key + " url=" + message.mediaUrl, e);
            }
            // CDN uploads are recognised by one of two fixed host suffixes. The host name reported
            // is the first dot-separated label, so a host of x.y.z gives x.
            boolean isCdnUpload = (url != null) && (url.getHost().endsWith("mme.whatsapp.net") || url.getHost().endsWith(".cdn.whatsapp.net"));
            String domainName = null;
            if (url != null) {
                domainName = url.getHost().split("\\.")[0];
            }

            MediaUploadEvent mediaUploadEvent = new MediaUploadEvent();
            mediaUploadEvent.isManual = metrics.retryable;
            mediaUploadEvent.mediaType = MessageTypeMapper.getMessageType(message);
            mediaUploadEvent.isForward = forward;
            mediaUploadEvent.uploadResult = status;
            mediaUploadEvent.uploadRetry = uploadRetry;
            mediaUploadEvent.mediaSize = (double) message.mediaSize;
            // Total upload time is set only when positive, and the resume fields only when a
            // resume check took time. userVisibleTime runs from when the upload was queued until
            // now.
            if (metrics.getTotalDuration() > 0L) {
                mediaUploadEvent.totalUploadTime = metrics.getTotalDuration();
            }
            mediaUploadEvent.userVisibleTime = SystemClock.uptimeMillis() - metrics.queuedAt.longValue();
            if (metrics.getResumeCheckTime() > 0) {
                mediaUploadEvent.resumeCheckTime = metrics.getResumeCheckTime();
                mediaUploadEvent.uploadResumePoint = metrics.uploadResumePoint;
            }
            mediaUploadEvent.requestIqTime = metrics.getRequestIqTime();
            mediaUploadEvent.uploadResponseWaitTime = metrics.getUploadResponseWaitTime();
            mediaUploadEvent.networkUploadTime = metrics.getNetworkUploadTime();
            mediaUploadEvent.connectTime = metrics.getConnectTime();
            mediaUploadEvent.transcoded = isTranscoded;
            mediaUploadEvent.cdnUpload = isCdnUpload;
            mediaUploadEvent.isStreamingUpload = isStreamingUpload;
            mediaUploadEvent.bytesSent = bytesSent;
            mediaUploadEvent.hostName = domainName;
            // The MMS version is reported as 4 when that flag was set for this upload, otherwise
            // 3.
            mediaUploadEvent.mmsVersion = metrics.mms4Enabled ? 4L : 3L;
            mediaUploadEvent.connectionType = metrics.connectionType;
            mediaUploadEvent.uploadMode = metrics.uploadMode;
            mediaUploadEvent.isConnectionReused = metrics.connectionReused;
            mediaUploadEvent.routeSelectionDelay = metrics.getRouteSelectionDelay();
            // Failure details are only reported for unsuccessful uploads
            int reportIp = 0;
            // The three switches below all use the same test, status other than 1 or 3, to decide
            // whether ip, exception and url are attached.
            switch (status) {
                case 1:
                case 3:
                    break;
                default:
                    reportIp = 1;
                    break;
            }
            String ip;
            if (reportIp == 0) {
                ip = null;
            } else {
                ip = metrics.ip;
            }
            mediaUploadEvent.ip = ip;
            int reportException = 0;
            switch (status) {
                case 1:
                case 3:
                    break;
                default:
                    reportException = 1;
                    break;
            }
            String exception;
            if (reportException == 0) {
                exception = null;
            } else {
                exception = metrics.exception;
            }
            mediaUploadEvent.exception = exception;
            int reportUrl = 0;
            switch (status) {
                case 1:
                case 3:
                    break;
                default:
                    reportUrl = 1;
                    break;
            }
            // Successful uploads are logged with weight 1 and no URL; any other status adds the
            // upload URL and logs with 0 as the second argument.
            if (reportUrl == 0) {
                messageToMediaUploadEventMapper.fieldStats.logEvent(mediaUploadEvent, 1);
            } else {
                mediaUploadEvent.url = mediaData2.uploadUrl;
                messageToMediaUploadEventMapper.fieldStats.logEvent(mediaUploadEvent, 0);
            }
            if (FeatureFlags.isDebugBuild()) {
                new StringBuilder("mediaupload/event/isManual=").append(metrics.retryable).append(", type=").append(message.mediaWaType).append(", isForward=").append(mediaData.forward).append(", dedup=").append(uploadResult.dedup).append(", upload_result=").append(uploadResult.resultCode).append(", isConnectionReused=").append(metrics.connectionReused).append(", uploadRetry=").append(mediaData.uploadRetry).append(", totalUploadTime=").append(metrics.getTotalDuration()).append(", userVisibleTime=").append(SystemClock.uptimeMillis() - metrics.queuedAt.longValue()).append(", requestIQTime=").append(metrics.getRequestIqTime()).append(", resumeCheckTime=").append(metrics.getResumeCheckTime()).append(", networkUploadTime=").append(metrics.getNetworkUploadTime()).append(", connectTime=").append(metrics.getConnectTime()).append(", uploadResponseWaitTime=").append(metrics.getUploadResponseWaitTime()).append(", isStreamingUpload=").append(uploadResult.streamingUpload).append(", size=").append(message.mediaSize).append(", uploadResumePoint=").append(metrics.uploadResumePoint).append(", bytesSent=").append(uploadResult.bytesSent).append(", url=").append(mediaData.uploadUrl).append(", ip=").append(metrics.ip).append(", exception=").append(metrics.exception).append(", mms4EnabledForThisUpload=").append(metrics.mms4Enabled).append(", routeSelectionDelay=").append(metrics.getRouteSelectionDelay()).append(" ").append(mediaQueue.describe());
            }

            // Status updates are also reported to the status stats reporter, with status 1 or 3
            // sent as 1, status 12 as 2 and anything else as 3.
            if (mediaQueue.isStatusUpdate()) {
                StatusFieldStatsReporter statusReporter = mediaResultHandler.statusReporter;
                Message2 message2 = mediaQueue.getMessage();
                int uploadRetry2 = mediaData.uploadRetry ? 1 : 0;
                int reportedResult;
                switch (status) {
                    case 1:
                    case 3:
                        reportedResult = 1;
                        break;
                    case 12:
                        reportedResult = 2;
                        break;
                    default:
                        reportedResult = 3;
                        break;
                }
                statusReporter.reportMessageEvent(message2, uploadRetry2, reportedResult);
            }

            // Failures that were not cancelled go to handleResult for each message, and any code-0
            // result goes to onUploadSucceeded even if it did not complete; cancelled failures get
            // neither. UploadStateApplier then runs on every message in every case.
            if (uploadResult.resultCode.intValue() != 0 && !uploadResult.cancelled) {
                mediaQueue.forEach(queuedMessage -> ResultProcessor.handleResult(uploadResult, queuedMessage));
            } else if (uploadResult.resultCode.intValue() == 0) {
                mediaQueue.forEach(ResultProcessor::onUploadSucceeded);
            }
            mediaQueue.forEach(new UploadStateApplier(mediaResultHandler, uploadState, uploadResult));

            // Retry work exists only when a retry state is attached. Code 0 runs UploadSuccessTask
            // asynchronously; any other code increments failureCount before MessageLoader runs, so
            // the loader sees the new count.
            if (uploadResult.retryState != null) {
                switch (uploadResult.resultCode) {
                    case 0:
                        AsyncExecutor.execute(new UploadSuccessTask(mediaResultHandler, uploadResult));
                        break;
                    default:
                        uploadResult.retryState.failureCount++;
                        AsyncExecutor.execute(new MessageLoader(mediaResultHandler, uploadResult));
                        break;
                }
            }
        }

        // Type 1 tasks answer a reupload request with a ChatSyncRecord sent by sendQueryResponse.
        // A completed upload whose returned URL has a host sends 200 with that URL, and adds the
        // media key only when the old message had none. An empty host sends 502 and returns. A
        // null URL makes new URL throw, which is only logged, and then falls through to 502.
        if (uploadResult.getType().intValue() == 1) {
            Preconditions.checkState(uploadResult.getType().intValue() == 1);
            MessageTask task = (MessageTask) uploadResult.task;
            ContactManager result = uploadResult.response;
            Message2 oldMessage = task.message;
            Message2 newMessage = task.queue.getMessage();
            Log.i("webmediareupload/end " + newMessage.key + " result:" + uploadResult.resultCode);
            ChatSyncRecord syncRecord = new ChatSyncRecord();
            if (uploadResult.resultCode.intValue() == 0 && uploadResult.completed) {
                try {
                    URL url = new URL(result.url);
                    if (!(url.getHost() != null && url.getHost().length() != 0)) {
                        Log.e("webmediareupload/url/no-host");
                        syncRecord.status = 502;
                        mediaJobManager.resultProcessor.messageBinder.sendQueryResponse(task.name, syncRecord, 5);
                        return;
                    }
                } catch (Exception e2) {
                    Log.w("webmediareupload/url/error " + e2.toString());
                }
                if (result.url != null) {
                    Log.i("webmediareupload/success " + newMessage.key + " " + result.url);
                    syncRecord.status = 200;
                    syncRecord.url = result.url;
                    MediaData oldMediaData = oldMessage.getMediaData();
                    MediaData newMediaData = newMessage.getMediaData();
                    if (oldMediaData == null || oldMediaData.mediaKey == null) {
                        syncRecord.mediaKey = newMediaData.mediaKey;
                    }
                    // The old message takes the new URL and media data and is saved, so it refers
                    // to the reuploaded media from then on.
                    oldMessage.mediaUrl = result.url;
                    oldMessage.mediaData = newMediaData;
                    mediaJobManager.resultProcessor.messageBinder.sendQueryResponse(task.name, syncRecord, 5);
                    mediaJobManager.resultProcessor.messageStatus.updateMessage(oldMessage, -1);
                    return;
                }
                Log.e("webmediareupload/results/missing keys in upload result");
            }
            syncRecord.status = 502;
            mediaJobManager.resultProcessor.messageBinder.sendQueryResponse(task.name, syncRecord, 5);
        } else if (uploadResult.getType().intValue() == 3) {
            Preconditions.checkState(uploadResult.getType().intValue() == 3);
            UploadTask task2 = (UploadTask) uploadResult.task;
            if (uploadResult.resultCode.intValue() == 0 && uploadResult.completed) {
                ResultProcessor mediaResultHandler2 = mediaJobManager.resultProcessor;
                mediaResultHandler2.recordSuccess(uploadResult);
                task2.queue.getMediaData().transferred = true;
                MessagingClient chat = mediaResultHandler2.chatManager;
                String messageId = task2.messageKey.id;
                String jid = task2.messageKey.remoteJid;
                String senderJid = task2.path;
                if (chat.connection.connected) {
                    MessagingServiceConnection conn = chat.connection;
                    Message msg = Message.obtain(null, 0, 34, 0);
                    msg.getData().putString("id", messageId);
                    msg.getData().putString("jid", jid);
                    msg.getData().putString("participant", senderJid);
                    conn.send(msg);
                }
            }
        }
    }

    /**
     * Transcode callback. The result is stored and the queue is read while holding the jobs lock
     * and then the session lock, the same order enqueueMediaUpload uses, so neither method can
     * hold one lock while waiting for the other. If the job is gone, any output file is deleted
     * because no message will use it. Otherwise the end time is set, and
     * handleProcessMediaResponse runs on the calling thread only if a queue is attached; an
     * optimistic job without one waits for enqueueMediaUpload.
     */
    public static void onTranscodeResult(MediaJobManager mediaJobManager, TranscodeResult transcodeResult, long sessionId) {
        MediaQueue mediaQueue;
        MediaSession mediaSession;
        synchronized (mediaJobManager.jobs) {
            mediaSession = mediaJobManager.jobs.get(Long.valueOf(sessionId));
            if (mediaSession == null) {
                mediaQueue = null;
            } else {
                synchronized (mediaSession) {
                    mediaSession.transcoder = transcodeResult;
                }
                mediaQueue = mediaSession.getQueue();
            }
        }
        if (mediaSession == null) {
            File file = transcodeResult.file;
            if (file != null) {
                GroupSender.delete(file);
            }
        } else {
            mediaSession.stats.endTime = SystemClock.uptimeMillis();
            if (mediaQueue != null) {
                mediaJobManager.handleProcessMediaResponse(mediaSession);
            }
        }
    }
}
