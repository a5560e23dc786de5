/*
 * Routes the three ResponseCallback events to optional handlers given at construction: an
 * ErrorCallback for error codes and a ReadErrorListener for read exceptions, while success runs a
 * stored Runnable. Each method checks its handler for null first and otherwise does nothing.
 */
package com.mivevia.protocol;

final class SuccessErrorReadCallbackBackup extends ResponseCallback {
  final XmppProtocolSession session;
  final Runnable onSuccess;
  final ErrorCallback onError;
  final ReadErrorListener onReadError;

  SuccessErrorReadCallbackBackup(XmppProtocolSession session, ErrorCallback onError, ReadErrorListener onReadError) {
    this.session = session;
    this.onSuccess = null;
    this.onError = onError;
    this.onReadError = onReadError;
  }

  @Override
  public final void onError(int errorCode) {
    if (this.onError != null)
      this.onError.onError(errorCode);
  }

  @Override
  public final void onSuccess(ProtocolNode node, String id) {
    if (this.onSuccess != null)
      this.onSuccess.run();
  }

  @Override
  public final void onReadError(Exception exception) {
    if (this.onReadError != null)
      this.onReadError.onReadError(exception);
  }
}
