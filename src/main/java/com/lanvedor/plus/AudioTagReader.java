/*
 * Opens a MediaMetadataRetriever on the path and copies two tags into a new map under the keys
 * "Artist" and "Title". The retriever is released whatever happens.
 */
package com.lanvedor.plus;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

// Reads an audio file's artist and title tags; a tag the file lacks reads "Unknown".
final class AudioTagReader {
    private AudioTagReader() {
    }

    static HashMap<String, String> readTags(String path) {
        HashMap<String, String> tags = new HashMap<String, String>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If setDataSource throws, the exception leaves the method with no map, but the
            // finally block still releases the retriever.
            retriever.setDataSource(path);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            tags.put("Artist", artist != null ? artist : "Unknown");
            tags.put("Title", title != null ? title : "Unknown");
        } finally {
            // A failure while releasing is swallowed, so it can't replace the result or an
            // exception already on its way out.
            try {
                retriever.release();
            } catch (IOException e) {
            }
        }
        return tags;
    }
}
