/*
 * Single-method callback that the delete listeners call once their deletion work is done.
 */
package com.mivevia;

public interface CompletionCallback
{
    void onComplete();
}
