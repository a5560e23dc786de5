/*
 * Hands a file name, together with the manager's context and backup preferences, to
 * GoogleDriveService.onMediaStateChanged each time it runs, so that call can be queued on any
 * executor or handler.
 */
package com.mivevia;

import com.mivevia.gdrive.GoogleDriveService;

 public final class DriveUploadRunnable implements Runnable
{
    private final ExternalMediaManager manager;
    private final String fileName;

    public DriveUploadRunnable(final ExternalMediaManager manager, final String fileName) {
        this.manager = manager;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        final ExternalMediaManager manager = this.manager;
        GoogleDriveService.onMediaStateChanged(this.fileName, manager.context, manager.backupSettings.preferences);
    }
}
