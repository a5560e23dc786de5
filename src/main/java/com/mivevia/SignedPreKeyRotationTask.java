/*
 * Rotates the signed prekey when the alarm fires, unless the last rotation is recent. A rotation
 * generates a new signed prekey from the identity key, queues a RotateSignedPreKeyJob carrying its
 * id, public key and signature, and records the time. When an account user exists, signed prekeys
 * older than 30 days are then deleted.
 */
package com.mivevia;

import com.mivevia.jid.UserJid;
import com.mivevia.jobqueue.job.RotateSignedPreKeyJob;
import com.mivevia.protocol.SignedPreKeyData;
import com.lanvedor.util.Log;
import com.lanvedor.util.TimestampFormatter;

import org.whispersystems.libsignal.InvalidKeyException;


public final class SignedPreKeyRotationTask implements Runnable {
    private final AlarmService alarmService;

    public SignedPreKeyRotationTask(AlarmService alarmService) {
        this.alarmService = alarmService;
    }

    @Override
    public final void run() {
        AlarmService alarmService = this.alarmService;
        long now = alarmService.time.now();
        long lastRotation = alarmService.preferences.sharedPreferences.getLong("dithered_last_signed_prekey_rotation", Long.MIN_VALUE);
        // 2592000000 ms is 30 days. Rotation is skipped only when the stored time lies between 0
        // and now and is at most 30 days old. The default Long.MIN_VALUE, or a time later than
        // now, forces a rotation. If the last rotation was 10 days ago, the log names a time 20
        // days ahead.
        if (lastRotation >= 0 && lastRotation <= now && lastRotation + 2592000000L >= now) {
            Log.e("rotate keys alarm fired before ready to rotate signed prekey; rotation skipped until " + TimestampFormatter.format(lastRotation + 2592000000L));
            return;
        }
        Log.i("rotating signed prekey now; now=" + TimestampFormatter.format(now) + "; lastSignedPrekeyRotation=" + TimestampFormatter.format(lastRotation));
        org.whispersystems.libsignal.d_2 identityKey = alarmService.signalStore.getIdentityKey();
        try {
            SignedPreKeyData signedPreKey = alarmService.signalStore.preKeyGenerator.generateSignedPreKey(identityKey);
            alarmService.jobManager.addJob(new RotateSignedPreKeyJob(signedPreKey.id, signedPreKey.publicKey, signedPreKey.signature));
            // The time is stored only after the job is queued, so a failed generation keeps the
            // old time and the next alarm tries again.
            alarmService.preferences.edit().putLong("dithered_last_signed_prekey_rotation", now).apply();
        } catch (InvalidKeyException e) {
            Log.e("invalid key exception while trying to generate a new signed prekey", e);
        }
        if (alarmService.account.getUser() != null) {
            alarmService.signalStore.signedPreKeyStore.deleteOlderThan(UserJid.parse(alarmService.account.getUser() + "@s.whatsapp.net"), now - 2592000000L);
        }
    }
}
