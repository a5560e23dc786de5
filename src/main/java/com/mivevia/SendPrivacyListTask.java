/*
 * Runnable that stores a status privacy list locally through contactStore.setStatusPrivacy and
 * then queues a SendStatusPrivacyListJob carrying the same list type, the same list reference and
 * the request id. The local update runs before the job is enqueued.
 */
package com.mivevia;

import com.mivevia.jobqueue.job.SendStatusPrivacyListJob;

import java.util.ArrayList;

public final class SendPrivacyListTask implements Runnable
{
    private final WebMessageHandler manager;
    private final int listType;
    private final ArrayList jids;
    private final String requestId;

    public SendPrivacyListTask(WebMessageHandler manager, int listType, ArrayList jids, String requestId)
    {
        this.manager = manager;
        this.listType = listType;
        this.jids = jids;
        this.requestId = requestId;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        int listType = this.listType;
        ArrayList jids = this.jids;
        String requestId = this.requestId;

        mgr.contactStore.setStatusPrivacy(listType, jids);
        mgr.sendQueue.addJob(new SendStatusPrivacyListJob(listType, jids, requestId));
    }
}
