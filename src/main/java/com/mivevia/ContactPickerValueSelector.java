/*
 * Maps a one-byte type code to one of three ints stored at construction and answers
 * TypeLookup.Resolver lookups with it.
 */
package com.mivevia;

import com.mivevia.data.TypeLookup;

final class ContactPickerValueSelector
  implements TypeLookup.Resolver
{
  private final int option1;
  private final int option13;
  private final int option3;
  
  /**
   * Argument order differs from field order: the second argument serves type 13 and the third
   * serves type 3.
   */
  ContactPickerValueSelector(int paramInt1, int paramInt2, int paramInt3)
  {
    this.option1 = paramInt1;
    this.option13 = paramInt2;
    this.option3 = paramInt3;
  }
  
  // Types 1, 3 and 13 have their own values; any other type maps to 1.
  @Override
  public final int resolve(byte paramByte)
  {
    switch (paramByte)
    {
    case 1: 
      return this.option1;
    case 3: 
      return this.option3;
    case 13: 
      return this.option13;
    default: 
      return 1;
    }
  }
}
