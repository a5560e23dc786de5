/*
 * Maps a media file to its MediaTask: setTask records one and getTask looks it up.
 */
package com.mivevia;

import com.mivevia.media.upload.MediaTask;
import com.lanvedor.MediaData;

/** Which transfer task a media file is in. */
public interface UploadIndex {
    MediaTask getTask(MediaData mediaData);

    void setTask(MediaData mediaData, MediaTask task);
}
