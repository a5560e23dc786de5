/*
 * A mutable box holding one int in its public value field.
 */
package com.mivevia;

public final class IntHolder
{
    public int value;

    public IntHolder(int value)
    {
        this.value = value;
    }
}
