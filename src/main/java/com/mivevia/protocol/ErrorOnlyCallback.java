/*
 * Forwards a failed request's error code to an optional ErrorCallback. A null callback drops the
 * error, and success responses are ignored.
 */
package com.mivevia.protocol;

public final class ErrorOnlyCallback extends ResponseCallback {
  final XmppProtocolSession session;
  final ErrorCallback onError;

  public ErrorOnlyCallback(XmppProtocolSession session, ErrorCallback onError) {
    this.session = session;
    this.onError = onError;
  }

  @Override
  public final void onError(int errorCode) {
    if (this.onError != null)
      this.onError.onError(errorCode);
  }

  @Override
  public final void onSuccess(ProtocolNode node, String id) {
  }
}
