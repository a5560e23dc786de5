/*
 * Turns a system-style Message2 into its one-line summary text by choosing a string resource from
 * the message's mediaSize code and filling it with contact names. getText first resolves a jid,
 * either relatedJid or remoteResource, then looks up its ChatInfo and display name, and only then
 * switches on the code. The private helpers cover the shapes that recur across cases: a local
 * sender against another sender, broadcast chats, and lists of target jids held in the payload.
 * Every collaborator is a singleton captured when getInstance first runs, so later instance
 * changes in those classes are not seen.
 */
package com.mivevia;

import app.res.shared.ids.PluralIds;

import android.arch.persistence.room.a_2;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.contact.ContactFormatter;
import com.mivevia.core.AppContext;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.payments.PaymentMessageFormatter;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageType;
import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;
import com.lanvedor.util.TextScorer;

import java.util.Collection;
import java.util.List;

public class MessageSummaryFormatter {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * formatter to other threads.
     */
    private static volatile MessageSummaryFormatter instance;
    private final AppContext appConfig;
    private final JidRegistry jidRegistry;
    private final TextScorer stringFormatter;
    private final ChatDataStore chatDataStore;
    private final ContactDisplayNames contactNames;
    private final ContactFormatter contactFormatter;
    private final PaymentMessageFormatter paymentFormatter;

    private MessageSummaryFormatter(AppContext appConfig, JidRegistry jidRegistry, TextScorer stringFormatter,
            ChatDataStore chatDataStore, ContactDisplayNames contactNames, ContactFormatter contactFormatter,
            PaymentMessageFormatter paymentFormatter) {
        this.appConfig = appConfig;
        this.jidRegistry = jidRegistry;
        this.stringFormatter = stringFormatter;
        this.chatDataStore = chatDataStore;
        this.contactNames = contactNames;
        this.contactFormatter = contactFormatter;
        this.paymentFormatter = paymentFormatter;
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each building one.
     */
    public static MessageSummaryFormatter getInstance() {
        if (instance == null) {
            synchronized (MessageSummaryFormatter.class) {
                if (instance == null) {
                    instance = new MessageSummaryFormatter(AppContext.instance, JidRegistry.getInstance(), TextScorer.getInstance(),
                            ChatDataStore.getInstance(), ContactDisplayNames.getInstance(), ContactFormatter.instance,
                            PaymentMessageFormatter.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null chat or when no display name resolves, and callers pass that null on
     * into templates; only when isDecorated is false is the name prefixed.
     */
    private String getContactName(ChatInfo chat, boolean isDecorated) {
        if (chat == null) {
            return null;
        }
        String name = contactNames.getDisplayName(appConfig.context, chat);
        if (name == null) {
            return null;
        }
        if (isDecorated) {
            return name;
        }
        // Prefix with a right-to-left mark
        return "\u200f" + name;
    }

    /**
     * payload must be a List of jid strings. When it holds just the local user, the singular
     * resource is used with no arguments; otherwise the plural form is picked by list size and
     * filled with the joined names, so three jids select the quantity-3 form. An empty list takes
     * the plural branch with quantity 0.
     */
    private String getQuantityText(Message2 message, int singleResId, int pluralResId) {
        List jids = (List) message.payload;
        if (jids.size() == 1 && jidRegistry.isSelf((String) jids.get(0))) {
            return appConfig.context.getString(singleResId);
        }
        return appConfig.context.getResources().getQuantityString(pluralResId, jids.size(), contactNames.getDisplayNames(jids));
    }

    /**
     * chat must be non-null because hasDisplayName is called on it. With isRevoke the lid comes
     * from payload as a String and is formatted as a number, and a chat with a display name also
     * gets its formatted name between contact name and number. Otherwise the resource depends on
     * whether relatedJid equals the chat's remoteJid.
     */
    private String getContactLabel(Message2 message, ChatInfo chat, String contactName, boolean isRevoke) {
        // Non-breaking spaces keep names and numbers on one line
        String nbsp = Character.toString('\u00A0');
        String senderJid = isRevoke ? message.remoteResource : message.relatedJid;
        String senderLid = isRevoke ? (String) message.payload : message.detail;

        if (isRevoke) {
            if (!chat.hasDisplayName()) {
                String phoneNumber = ContactFormatter.format(new ChatInfo(senderLid));
                return appConfig.context.getString(a_2.ly, contactName.replace(" ", nbsp), phoneNumber.replace(" ", nbsp));
            } else {
                String formattedName = ContactFormatter.format(chat);
                String phoneNumber = ContactFormatter.format(new ChatInfo(senderLid));
                return appConfig.context.getString(a_2.lx, contactName, formattedName.replace(" ", nbsp), phoneNumber.replace(" ", nbsp));
            }
        } else {
            int resId = senderJid.equals(message.key.remoteJid) ? a_2.ci : a_2.ch;
            if (!chat.hasDisplayName()) {
                return appConfig.context.getString(resId, contactName.replace(" ", nbsp));
            } else {
                return appConfig.context.getString(resId, contactName);
            }
        }
    }

    /**
     * Checks run in order: broadcast chat first, then a local sender, then anyone else. By use,
     * the first id serves broadcast chats with the name, the second is used bare for the local
     * sender, and the third takes the name otherwise.
     */
    private String getTemplatedText(Message2 message, String contactName, int selfResId, int missingResId, int normalResId) {
        Context ctx = appConfig.context;
        if (PluralIds.isBroadcastJid(message.key.remoteJid)) {
            return stringFormatter.format(ctx, message.remoteResource, selfResId, contactName);
        } else if (jidRegistry.isSelf(message.remoteResource)) {
            return ctx.getString(missingResId);
        } else {
            return stringFormatter.format(ctx, message.remoteResource, normalResId, contactName);
        }
    }

    /**
     * payload must be a List of jids, and the order of checks decides the template. For example, a
     * named other sender whose only target is the local user gets nameSelfResId with just the
     * sender name, while two targets get nameNormalResId with the name and both target names.
     */
    private String getGroupText(Message2 message, String contactName, int selfResId, int missingResId, int normalResId, int nameSelfResId, int nameNormalResId, int pluralResId) {
        List jids = (List) message.payload;
        Context ctx = appConfig.context;

        if (PluralIds.isBroadcastJid(message.key.remoteJid)) {
            // In broadcast chats the sender is not named, and the plural form follows the number
            // of payload jids.
            return ctx.getResources().getQuantityString(pluralResId, jids.size(), contactNames.getDisplayNames(jids));
        }

        if (jidRegistry.isSelf(message.remoteResource)) {
            return ctx.getString(selfResId, contactNames.getDisplayNames(jids));
        }

        // A null name comes from an empty jid or from a chat whose display name did not resolve,
        // and these templates leave the sender out.
        if (contactName == null) {
            if (jids.size() == 1 && jidRegistry.isSelf((String) jids.get(0))) {
                return ctx.getString(missingResId);
            }
            return ctx.getString(normalResId, contactNames.getDisplayNames(jids));
        } else {
            if (jids.size() == 1 && jidRegistry.isSelf((String) jids.get(0))) {
                return stringFormatter.format(ctx, message.remoteResource, nameSelfResId, contactName);
            }
            return stringFormatter.format(ctx, message.remoteResource, nameNormalResId, contactName, contactNames.getDisplayNames(jids));
        }
    }

    /**
     * isDecorated is passed down to every name lookup. chatInfo and contactName stay null when the
     * resolved jid is empty; cases 10 and 28 call hasDisplayName on chatInfo, so they need a
     * non-empty jid.
     */
    public final String getText(Message2 message, boolean isDecorated) {
        String jid;
        // Message types that carry a related jid are named after it; all others are named after
        // remoteResource.
        if (MessageType.hasRelatedJid(message)) {
            jid = message.relatedJid;
        } else {
            jid = message.remoteResource;
        }

        ChatInfo chatInfo = null;
        String contactName = null;

        if (!TextUtils.isEmpty(jid)) {
            chatInfo = chatDataStore.getChatInfo(jid);
            contactName = getContactName(chatInfo, isDecorated);
        }

        // Stays empty when no case matches, as for 0, 2, 3 or 38, and in case 6 when
        // remoteResource is null.
        String summaryText = "";
        Context ctx = appConfig.context;

        switch ((int) message.mediaSize) {
            case 1:
                // A null data string skips the first branch, since parts must be exactly two
                // lines.
                String[] parts = message.getData() != null ? message.getData().split("\n") : null;

                // The first branch needs two lines and either no remoteResource, or a first line
                // ending in the checked suffix plus a second line with two distinct quotes. The
                // first line is then used as the jid whose name is shown.
                if (parts != null && parts.length == 2 && (message.remoteResource == null || (parts[0].endsWith("@s.whatsapp.net") && parts[1].lastIndexOf("\"") > parts[1].indexOf("\"")))) {
                    String senderContactName = getContactName(chatDataStore.getChatInfo(parts[0]), isDecorated);
                    String rpDisplayMsg = parts[1];
                    int start = rpDisplayMsg.indexOf("\"");
                    int end = rpDisplayMsg.lastIndexOf("\"");

                    // This can only happen on the null remoteResource path, where the quotes are
                    // not checked; the whole second line then becomes the body.
                    if (end <= start) {
                        Log.e("divider_row/rr=" + message.remoteResource + " jid=" + parts[0] + " s=" + rpDisplayMsg);
                    }

                    // For the line Re: "hello", start is 4 and end is 10, so substring(5, 10)
                    // gives hello.
                    String msgBody = end > start ? rpDisplayMsg.substring(start + 1, end) : rpDisplayMsg;
                    // unicodeWrap isolates the body's text direction so mixed-script content does
                    // not reorder the surrounding template.
                    summaryText = stringFormatter.format(ctx, parts[0], a_2.lY, senderContactName, android.support.v4.text.BidiFormatter.getInstance().unicodeWrap(msgBody));
                } else if (!jidRegistry.isSelf(message.remoteResource)) {
                    String caption = message.payload instanceof String ? (String) message.payload : "";
                    if (!TextUtils.isEmpty(caption)) {
                        summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.lZ, contactName, android.support.v4.text.BidiFormatter.getInstance().unicodeWrap(caption), android.support.v4.text.BidiFormatter.getInstance().unicodeWrap(message.getData()));
                    } else {
                        summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.lY, contactName, android.support.v4.text.BidiFormatter.getInstance().unicodeWrap(message.getData()));
                    }
                } else {
                    // Local sender: data must be non-empty. If the whole data is one quoted span,
                    // such as "hi" with start 0 and end 3, only hi is shown; start != end rules
                    // out data that is a single quote character.
                    String content = Preconditions.checkNotEmpty(message.getData());
                    int start = content.indexOf("\"");
                    int end = message.getData().lastIndexOf("\"");

                    if (start == 0 && end == message.getData().length() - 1 && start != end) {
                        String msgBody = message.getData().substring(start + 1, end);
                        summaryText = ctx.getString(a_2.ma, android.support.v4.text.BidiFormatter.getInstance().unicodeWrap(msgBody));
                    } else {
                        String caption = message.payload instanceof String ? (String) message.payload : "";
                        if (!TextUtils.isEmpty(caption)) {
                            summaryText = ctx.getString(a_2.mb, android.support.v4.text.BidiFormatter.getInstance().unicodeWrap(caption), android.support.v4.text.BidiFormatter.getInstance().unicodeWrap(message.getData()));
                        } else {
                            summaryText = ctx.getString(a_2.ma, android.support.v4.text.BidiFormatter.getInstance().unicodeWrap(message.getData()));
                        }
                    }
                }
                break;

            case 4:
                summaryText = getTemplatedText(message, contactName, a_2.nk, a_2.lw, a_2.lv);
                break;

            case 5:
                if (jidRegistry.isSelf(message.remoteResource)) {
                    summaryText = ctx.getString(a_2.lD);
                } else {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.lC, contactName);
                }
                break;

            // With a null remoteResource no branch runs. Otherwise empty data picks the second
            // resource of each pair, for both the local and the other sender.
            case 6:
                if (message.remoteResource != null) {
                    if (jidRegistry.isSelf(message.remoteResource)) {
                        if (TextUtils.isEmpty(message.getData())) {
                            summaryText = ctx.getString(a_2.vn);
                        } else {
                            summaryText = ctx.getString(a_2.vh);
                        }
                    } else if (TextUtils.isEmpty(message.getData())) {
                        summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.vm, contactName);
                    } else {
                        summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.vg, contactName);
                    }
                }
                break;

            case 7:
                summaryText = getTemplatedText(message, contactName, a_2.nl, a_2.lG, a_2.lF);
                break;

            case 8:
                summaryText = ctx.getString(a_2.bF);
                break;

            // payload must be a Collection. Its size picks the plural form and is also a format
            // argument, placed after the data when data is present; 3 items and no data give the
            // quantity-3 form filled with 3.
            case 9:
                Collection mediaItems = (Collection) message.payload;
                if (TextUtils.isEmpty(message.getData())) {
                    summaryText = appConfig.context.getResources().getQuantityString(PluralIds.itemCount, mediaItems.size(), mediaItems.size());
                } else {
                    summaryText = appConfig.context.getResources().getQuantityString(PluralIds.itemCountWithText, mediaItems.size(), message.getData(), mediaItems.size());
                }
                break;

            // Cases 10 and 28 share getContactLabel, and true here takes the branch that reads the
            // lid from payload.
            case 10:
                summaryText = getContactLabel(message, chatInfo, contactName, true);
                break;

            case 11:
                if (!jidRegistry.isSelf(message.remoteResource)) {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.kv, contactName, android.support.v4.text.BidiFormatter.getInstance().unicodeWrap(message.getData()));
                } else {
                    summaryText = ctx.getString(a_2.kw, android.support.v4.text.BidiFormatter.getInstance().unicodeWrap(message.getData()));
                }
                break;

            case 12:
                summaryText = getGroupText(message, contactName, a_2.lL, a_2.lw, a_2.lv, a_2.lI, a_2.lH, PluralIds.participantsAdded);
                break;

            case 13:
                // Unlike cases 12 and 14, every participant is named, with no self check and no
                // sender.
                Collection participants = (Collection) message.payload;
                summaryText = ctx.getString(a_2.lC, contactNames.getDisplayNames(participants));
                break;

            case 14:
                summaryText = getGroupText(message, contactName, a_2.lM, a_2.lG, a_2.lF, a_2.lK, a_2.lJ, PluralIds.participantsRemoved);
                break;

            case 15:
                summaryText = getQuantityText(message, a_2.lE, PluralIds.participantsPromoted);
                break;

            case 16:
                summaryText = getQuantityText(message, a_2.lz, PluralIds.participantsDemoted);
                break;

            case 17:
                if (jidRegistry.isSelf(message.remoteResource)) {
                    summaryText = ctx.getString(a_2.kL);
                } else {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.kK, contactName);
                }
                break;

            case 18:
                if (message.remoteResource != null) {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.ml, contactName);
                } else {
                    // With no remoteResource, the chat's own remoteJid is used instead, both as
                    // the jid and for the name lookup.
                    summaryText = stringFormatter.format(ctx, message.key.remoteJid, a_2.ml, getContactName(chatDataStore.getChatInfo(message.key.remoteJid), isDecorated));
                }
                break;

            case 19:
                // Checked in order: broadcast chat, then a remoteJid containing a hyphen, then any
                // other chat.
                if (PluralIds.isBroadcastJid(message.key.remoteJid)) {
                    summaryText = ctx.getString(a_2.ao);
                } else if (message.key.remoteJid.contains("-")) {
                    summaryText = ctx.getString(a_2.kI);
                } else {
                    summaryText = ctx.getString(a_2.cj);
                }
                break;

            case 20:
                // Uses the same single-self rule as getQuantityText, but with plain string
                // resources instead of quantity strings.
                List items = (List) message.payload;
                if (items.size() == 1 && jidRegistry.isSelf((String) items.get(0))) {
                    summaryText = ctx.getString(a_2.lB);
                } else {
                    summaryText = ctx.getString(a_2.lA, contactNames.getDisplayNames(items));
                }
                break;

            case 21:
                // An empty or null remoteResource gets a template with no actor at all.
                if (TextUtils.isEmpty(message.remoteResource)) {
                    summaryText = ctx.getString(a_2.mQ);
                } else if (jidRegistry.isSelf(message.remoteResource)) {
                    summaryText = ctx.getString(a_2.mS);
                } else {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.mR, contactName);
                }
                break;

            case 22:
                summaryText = ctx.getString(a_2.FD);
                break;

            case 23:
                summaryText = ctx.getString(a_2.Fz, message.detail);
                break;

            case 24:
                summaryText = ctx.getString(a_2.Fv, message.detail);
                break;

            case 25:
                summaryText = ctx.getString(a_2.Ft, message.detail);
                break;

            case 26:
                summaryText = ctx.getString(a_2.Fr);
                break;

            case 27:
                if (!jidRegistry.isSelf(message.remoteResource)) {
                    // Empty data selects one resource and non-empty data the other, in both the
                    // other-sender and the local branch.
                    int resId = TextUtils.isEmpty(message.getData()) ? a_2.kG : a_2.kE;
                    summaryText = stringFormatter.format(ctx, message.remoteResource, resId, contactName);
                } else {
                    int resId = TextUtils.isEmpty(message.getData()) ? a_2.kH : a_2.kF;
                    summaryText = ctx.getString(resId);
                }
                break;

            case 28:
                summaryText = getContactLabel(message, chatInfo, contactName, false);
                break;

            case 29:
                if (jidRegistry.isSelf(message.remoteResource)) {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.lS);
                } else {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.lR, contactName);
                }
                break;

            case 30:
                if (jidRegistry.isSelf(message.remoteResource)) {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.lQ);
                } else {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.lP, contactName);
                }
                break;

            case 31:
                if (jidRegistry.isSelf(message.remoteResource)) {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.kn);
                } else {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.km, contactName);
                }
                break;

            case 32:
                if (jidRegistry.isSelf(message.remoteResource)) {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.kl);
                } else {
                    summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.kk, contactName);
                }
                break;

            case 33:
                summaryText = stringFormatter.format(ctx, message.remoteResource, a_2.gY);
                break;

            case 34:
                summaryText = ctx.getString(a_2.FB);
                break;

            case 35:
                summaryText = ctx.getString(a_2.FF, message.detail);
                break;

            case 36:
                summaryText = ctx.getString(a_2.Fx, message.detail);
                break;

            case 37:
                // payload holds three ';'-separated fields passed in order to MessageKey, the
                // middle one read by Boolean.valueOf, so anything but "true" in any case means
                // false. Fewer than three fields make the indexing throw. For example, A;true;B
                // builds key(A, true, B). The first ';' field of remoteResource must parse as an
                // integer status or Integer.valueOf throws.
                PaymentMessageFormatter pmf = paymentFormatter;
                String txData = (String) message.payload;
                String[] txParts = txData.split(";");
                Message2.MessageKey txKey = new Message2.MessageKey(txParts[0], Boolean.valueOf(txParts[1]), txParts[2]);
                Integer txStatus = Integer.valueOf(message.remoteResource.split(";")[0]);
                // The transaction is found by that key together with relatedJid, and the text is
                // built with the key's fromMe as the direction.
                PaymentTransaction txEntity = pmf.transactionStore.getTransaction(txKey, message.relatedJid);
                summaryText = pmf.textHelper.getTransactionText(pmf.appContext.context, txKey.fromMe, txEntity, txStatus.intValue(), message.timestamp);
                break;

            case 39:
                PaymentMessageFormatter rejectedFormatter = paymentFormatter;
                // A null amountText counts as 1 for plural selection, and non-numeric text makes
                // parseInt throw.
                int amount = message.amountText == null ? 1 : Integer.parseInt(message.amountText);
                String currency = message.currency;
                String jidString = message.remoteResource;
                String emptyStr = "";

                String baseText = rejectedFormatter.appContext.context.getResources().getQuantityString(PluralIds.paymentSummary, amount, currency, jidString, emptyStr);
                // When a pair comes back, its Integer first element picks the suffix plural form,
                // its second fills that form, and the result is appended after a space. When no
                // pair comes back, the first text is thrown away and the without-suffix form is
                // built from the same arguments.
                Pair statusPair = rejectedFormatter.textHelper.getQuantityPair(message.suffixData);

                if (statusPair != null) {
                    baseText = baseText + " " + rejectedFormatter.appContext.context.getResources().getQuantityString(PluralIds.paymentSummarySuffix, ((Integer) statusPair.first).intValue(), statusPair.second);
                } else {
                    baseText = rejectedFormatter.appContext.context.getResources().getQuantityString(PluralIds.paymentSummaryWithoutSuffix, amount, currency, jidString, emptyStr);
                }

                summaryText = baseText;
                break;
        }

        return summaryText;
    }
}
