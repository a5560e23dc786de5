/*
 * Builds an outgoing message with a random id, the sticker's local file marked as already
 * transferred and its download path as url. It stores the message through MessageStore and returns
 * it.
 */
package com.mivevia.stickers;

import com.lanvedor.MediaData;
import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;

import java.io.File;
import java.util.UUID;

/**
 * Sends a sticker to a chat: a sticker message (type 20) with the sticker's file, quoting a
 * message when one is given, stored unsent (status 0) until the session takes it.
 */
public final class StickerSender {
    public Message2 send(Sticker sticker, String jid, Message2 quotedMessage, boolean fromSearch) {
        Message2 message = new Message2(new Message2.MessageKey(jid, true, UUID.randomUUID().toString()));
        message.mediaWaType = 20;
        message.mediaMimeType = "image/webp";
        MediaData media = new MediaData();
        // filePath must be set, as it is for stickers read from disk; a null path makes the File
        // constructor throw NullPointerException.
        media.file = new File(sticker.filePath);
        media.transferred = true;
        message.mediaData = media;
        message.url = sticker.downloadPath;
        message.status = 0;
        message.needsPush = true;
        message.timestamp = System.currentTimeMillis();
        message.quotedMessage = quotedMessage;
        MessageStore.getInstance().addMessage(message);
        return message;
    }
}
