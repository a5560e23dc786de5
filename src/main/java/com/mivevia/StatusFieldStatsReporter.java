/*
 * Singleton that logs status-related events to FieldStats, tagging each with the id of the current
 * ReportSession. The public session field is set from outside; while it is null, events are still
 * logged with session id 0. reportTabOpen may run once per session: it needs a session whose tab
 * has not been opened yet and then marks it opened. reportStatusAction also counts each action on
 * the session when one exists.
 */
package com.mivevia;

import android.os.SystemClock;

import com.mivevia.protocol.Message2;
import com.mivevia.time.Clock;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.fieldstats.events.FieldStatsMessageEvent;
import com.lanvedor.fieldstats.events.FieldStatsStatusEvent;
import com.lanvedor.fieldstats.events.FieldStatsTabEvent;
import com.lanvedor.util.Preconditions;

import java.util.Random;

public class StatusFieldStatsReporter
{
    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully constructed
     * object.
     */
    private static volatile StatusFieldStatsReporter instance;
    public static final Random random;
    public ReportSession session;
    final Clock networkManager;
    public final FieldStats fieldStats;
    
    static {
        random = new Random();
    }
    
    private StatusFieldStatsReporter(final Clock networkManager, final FieldStats fieldStats) {
        this.networkManager = networkManager;
        this.fieldStats = fieldStats;
    }
    
    public static StatusFieldStatsReporter getInstance() {
        if (StatusFieldStatsReporter.instance == null) {
            synchronized (StatusFieldStatsReporter.class) {
                if (StatusFieldStatsReporter.instance == null) {
                    StatusFieldStatsReporter.instance = new StatusFieldStatsReporter(Clock.getInstance(), FieldStats.getInstance());
                }
            }
        }
        return StatusFieldStatsReporter.instance;
    }
    
    public final void reportTabOpen(final int openSource) {
        // Fails when there is no session or its tab open was already reported; isSessionActive is
        // false in both cases.
        Preconditions.checkCondition(this.isSessionActive(), "Report tab open only once per session");
        final FieldStatsTabEvent fieldStatsTabEvent = new FieldStatsTabEvent();
        fieldStatsTabEvent.sessionId = this.getSessionId();
        fieldStatsTabEvent.openSource = (long) openSource;
        this.fieldStats.logEvent(fieldStatsTabEvent, 1);
        // Setting the flag makes isSessionActive false, so a second call in the same session fails
        // the check above.
        this.session.tabOpened = true;
    }
    
    public final void reportMessageEvent(final Message2 message, final int position, final int origin) {
        final FieldStatsMessageEvent fieldStatsMessageEvent = new FieldStatsMessageEvent();
        fieldStatsMessageEvent.sessionId = this.getSessionId();
        fieldStatsMessageEvent.messageType = MessageTypeMapper.getMessageType(message);
        fieldStatsMessageEvent.position = (long) position;
        // Maps message status codes onto reported codes: 4 becomes 1, 5 becomes 2, 3 stays 3, and
        // any other value, for example 0, becomes 4.
        switch (message.status) {
            case 3: {
                fieldStatsMessageEvent.messageStatus = 3;
                break;
            }
            case 4: {
                fieldStatsMessageEvent.messageStatus = 1;
                break;
            }
            case 5: {
                fieldStatsMessageEvent.messageStatus = 2;
                break;
            }
            default: {
                fieldStatsMessageEvent.messageStatus = 4;
                break;
            }
        }
        fieldStatsMessageEvent.origin = origin;
        this.fieldStats.logEvent(fieldStatsMessageEvent, 1);
    }
    
    public final void reportStatusAction(final int action) {
        final FieldStatsStatusEvent fieldStatsStatusEvent = new FieldStatsStatusEvent();
        fieldStatsStatusEvent.sessionId = this.getSessionId();
        fieldStatsStatusEvent.action = action;
        this.fieldStats.logEvent(fieldStatsStatusEvent, 1);
        // Without a session the event is still logged, but nothing is counted.
        if (this.session != null) {
            ++this.session.eventCount;
        }
    }
    
    public final boolean isSessionActive() {
        // Active means a session exists and its tab open has not been reported yet.
        return this.session != null && !this.session.tabOpened;
    }
    
    public final long getSessionId() {
        // 0 is the id reported when no session is set.
        return (this.session == null) ? 0L : this.session.sessionId;
    }
    
    /**
     * Per-session state; messageCount is public while the other counters are package-private.
     */
    public static final class ReportSession
    {
        boolean tabOpened;
        public int messageCount;
        int eventCount;
        final long sessionId;
        final long startTime;
        
        ReportSession() {
            // The id comes from the shared Random, so sessions are told apart without a counter.
            // elapsedRealtime keeps counting through deep sleep and is not affected by wall-clock
            // changes.
            this.sessionId = StatusFieldStatsReporter.random.nextLong();
            this.startTime = SystemClock.elapsedRealtime();
        }
    }
}
