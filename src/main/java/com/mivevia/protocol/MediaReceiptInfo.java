package com.mivevia.protocol;

/**
 * The receipts of a media message's recipients for the media itself (played or viewed), saved
 * apart from the delivery receipts.
 */
public class MediaReceiptInfo extends ReceiptInfo {
}
