/*
 * Builds the view row for a chat message and, separately, maps the same message to an integer row
 * type. createRow branches first on mediaWaType and then on direction (key.fromMe), status,
 * subType, specialContent or the payload's class. getRowType follows the same branching, and for
 * most types it gives outgoing and incoming messages different numbers. The factory creates one
 * avatar loader and one sticker loader lazily and hands the same instance to every row that needs
 * it; release() releases or stops whichever of the two exists.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.config.FeatureFlags;
import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.data.ProfilePhotoChange;
import com.mivevia.protocol.Message2;
import com.mivevia.stickers.StickerImageFileLoader;

import java.util.ArrayList;
import java.util.List;

public final class ConversationRowFactory {
    /**
     * Created on first use by getLoader and shared by the voice, contact, contact-array and
     * live-location rows.
     */
    private AvatarLoaderRegistry.AvatarLoader loader;
    /**
     * Every album row that createRow builds is appended here; the list itself is created at the
     * first album.
     */
    private List<ConversationRowAlbum> pendingRows;
    private final AvatarLoaderRegistry contactDirectory;
    /**
     * Set only when a type-20 message arrives while FeatureFlags.stickersEnabled is on, then
     * reused for all later sticker rows.
     */
    public StickerImageFileLoader stickerManager;

    public ConversationRowFactory(AvatarLoaderRegistry avatarLoaderRegistry) {
        this.contactDirectory = avatarLoaderRegistry;
    }

    /**
     * The loader is built with the first caller's context; later calls get the cached loader
     * whatever context they pass.
     */
    private AvatarLoaderRegistry.AvatarLoader getLoader(Context context) {
        if (this.loader == null) {
            this.loader = this.contactDirectory.createLoader(context);
        }
        return this.loader;
    }

    /**
     * Returns a row for every input, because numbers without a case of their own fall to the
     * default branch. Example: mediaWaType 2 with subType 1 gives a voice row with the shared
     * loader, and any other subType gives an audio row.
     */
    public final ChatRowContainer createRow(Context context, Message2 message) {
        switch (message.mediaWaType) {
            case 0:
                // This test must come before the status 6 test below, or an outgoing profile-photo
                // change (status 6, mediaSize 6, ProfilePhotoChange payload) would become a plain
                // system row.
                if (message.key.fromMe && message.status == 6 && message.mediaSize == 6 && (message.payload instanceof ProfilePhotoChange)) {
                    return new ConversationRowProfilePhoto(context, message);
                }
                if (message.status == 6) {
                    return new ConversationRowSystem(context, message);
                }
                if (message.specialContent != null) {
                    return new ConversationRowSpecial(context, message);
                }
                return new ConversationRowText(context, message);
            case 1:
                return new ConversationRowImage(context, message);
            case 2:
                if (message.subType == 1) {
                    return new ConversationRowVoice(context, message, getLoader(context));
                }
                return new ConversationRowAudio(context, message);
            case 3:
                // Outgoing videos always get the video row; incoming ones get it only when
                // MediaDownloadTask.isMediaAvailable reports true, otherwise the generic media
                // row.
                if (MediaDownloadTask.isMediaAvailable(message) || message.key.fromMe) {
                    return new ConversationRowVideo(context, message);
                }
                return new ConversationRowMedia(context, message);
            case 4:
                return new ConversationRowContact(context, message, getLoader(context));
            case 5:
                return new ConversationRowLocation(context, message);
            // Reached by 6, 7 and every number without a case (17, 18, above 20, negatives); only
            // mediaWaType -1 together with status -1 yields a system row.
            case 6:
            case 7:
            default:
                if (message.status == -1 && message.mediaWaType == -1) {
                    return new ConversationRowSystem(context, message);
                }
                return new ConversationRowUnsupported(context, message);
            case 8:
                return new ConversationRowCall(context, message);
            case 9:
                return new ConversationRowDocument(context, message);
            case 10:
                return new ConversationRowEvent(context, message);
            case 11:
                if (message.specialContent != null) {
                    return new ConversationRowSpecial(context, message);
                }
                return new ConversationRowTransaction(context, message);
            case 12:
                if (message.specialContent != null) {
                    return new ConversationRowSpecial(context, message);
                }
                return new ConversationRowUnsupported(context, message);
            case 13:
                ConversationRowAlbum albumRow2 = new ConversationRowAlbum(context, message);
                if (this.pendingRows == null) {
                    this.pendingRows = new ArrayList<>();
                }
                this.pendingRows.add(albumRow2);
                return albumRow2;
            case 14:
                return new ConversationRowContactArray(context, message, getLoader(context));
            case 15:
                return new ConversationRowRevoked(context, message);
            case 16:
                return new ConversationRowLiveLocation(context, message, getLoader(context));
            case 19:
                return new NoticeConversationRow(context, message);
            case 20:
                // With the flag off, stickers are shown as unsupported rows and no sticker loader
                // is created.
                if (FeatureFlags.stickersEnabled) {
                    if (this.stickerManager == null) {
                        this.stickerManager = new StickerImageFileLoader();
                    }
                    return new ConversationRowSticker(context, message, this.stickerManager);
                }
                return new ConversationRowUnsupported(context, message);
        }
    }

    /**
     * Only helpers that were created are touched, and both fields keep their references
     * afterwards.
     */
    final void release() {
        if (this.loader != null) {
            this.loader.release();
        }
        if (this.stickerManager != null) {
            this.stickerManager.stop();
        }
    }

    /**
     * For types 0 to 9 an outgoing message gets n and an incoming one n + 10 (text 0/10, voice
     * 7/17, document 9/19); types 13 to 16 and 20 use pairs from 26 upward, and -1 marks an
     * unsupported row. Example: an incoming video whose media is not available gives 25, while an
     * outgoing video gives 3 either way, mirroring createRow's choice between the video and media
     * rows.
     */
    static int getRowType(Message2 message) {
        switch (message.mediaWaType) {
            case 0:
                // Here specialContent is tested first, so a special type-0 message gets 38
                // outgoing or 39 incoming, the same numbers that special rows of types 11 and 12
                // get.
                if (message.specialContent != null) {
                    if (message.key.fromMe) {
                        return 38;
                    }
                    return 39;
                } else if (message.key.fromMe && message.status == 6 && message.mediaSize == 6 && (message.payload instanceof ProfilePhotoChange)) {
                    return 21;
                } else {
                    if (message.status == 6) {
                        // Status-6 messages take 6 or 16, the pair the default branch also returns
                        // for status -1, type -1 messages, which createRow likewise turns into
                        // system rows.
                        return !message.key.fromMe ? 16 : 6;
                    } else if (message.key.fromMe) {
                        return 0;
                    } else {
                        return 10;
                    }
                }
            case 1:
                return !message.key.fromMe ? 11 : 1;
            case 2:
                if (message.subType == 1) {
                    if (!message.key.fromMe) {
                        return 17;
                    }
                    return 7;
                } else if (!message.key.fromMe) {
                    return 12;
                } else {
                    return 2;
                }
            case 3:
                if (message.key.fromMe) {
                    return 3;
                }
                return !MediaDownloadTask.isMediaAvailable(message) ? 25 : 13;
            case 4:
                if (!message.key.fromMe) {
                    return 15;
                }
                return 5;
            case 5:
                if (!message.key.fromMe) {
                    return 14;
                }
                return 4;
            case 6:
            case 7:
            default:
                if (message.status == -1 && message.mediaWaType == -1) {
                    if (!message.key.fromMe) {
                        return 16;
                    }
                    return 6;
                }
                return -1;
            case 8:
                if (!message.key.fromMe) {
                    return 18;
                }
                return 8;
            case 9:
                if (!message.key.fromMe) {
                    return 19;
                }
                return 9;
            // Types 10, 11, 12 and 19 get one number regardless of direction; a special row of
            // type 11 or 12 gets the special row's number, as createRow makes it one.
            case 10:
                return 23;
            case 11:
                if (message.specialContent != null) {
                    return message.key.fromMe ? 38 : 39;
                }
                return 22;
            case 12:
                if (message.specialContent != null) {
                    return message.key.fromMe ? 38 : 39;
                }
                return 24;
            case 13:
                if (!message.key.fromMe) {
                    return 27;
                }
                return 26;
            case 14:
                if (!message.key.fromMe) {
                    return 31;
                }
                return 30;
            case 15:
                if (!message.key.fromMe) {
                    return 29;
                }
                return 28;
            case 16:
                if (!message.key.fromMe) {
                    return 33;
                }
                return 32;
            case 19:
                return 40;
            case 20:
                if (!message.key.fromMe) {
                    return 42;
                }
                return 41;
        }
    }
}
