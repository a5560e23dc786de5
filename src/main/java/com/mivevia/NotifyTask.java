/*
 * Runnable that passes its stored jid to pushManager.notifyUpdate; SuccessCallback runs it on the
 * handler's timer after sending a 200 result.
 */
package com.mivevia;

public final class NotifyTask implements Runnable
{
    private final WebMessageHandler manager;
    private final String jid;

    public NotifyTask(WebMessageHandler manager, String jid)
    {
        this.manager = manager;
        this.jid = jid;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        String jid = this.jid;
        mgr.pushManager.notifyUpdate(jid);
    }
}
