/*
 * Package-private ResponseCallback that routes each outcome to an optional handler: error codes to
 * an ErrorCallback, read exceptions to a ReadErrorListener and success to a Runnable. A null
 * handler makes the matching call a no-op, so callers may pass null.
 */
package com.mivevia.protocol;

final class SuccessErrorReadCallbackAlt extends ResponseCallback {
  final XmppProtocolSession session;
  final Runnable onSuccess;
  final ErrorCallback onError;
  final ReadErrorListener onReadError;

  SuccessErrorReadCallbackAlt(XmppProtocolSession session, ErrorCallback onError, ReadErrorListener onReadError) {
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
