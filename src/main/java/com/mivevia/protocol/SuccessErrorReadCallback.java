/*
 * Adapts a ResponseCallback to separate optional handlers. Error codes go to an ErrorCallback and
 * read exceptions go to a ReadErrorListener. Each call does nothing when its handler is null, and
 * onSuccess runs the stored Runnable only when it is not null.
 */
package com.mivevia.protocol;

public final class SuccessErrorReadCallback extends ResponseCallback {
  final XmppProtocolSession session;
  final Runnable onSuccess;
  final ErrorCallback onError;
  final ReadErrorListener onReadError;

  public SuccessErrorReadCallback(XmppProtocolSession session, ErrorCallback onError, ReadErrorListener onReadError) {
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
