package com.quavenia.im.chat.common.d;

import java.io.Serializable;
import java.util.BitSet;

/**
 * The set of characters that start a dictionary word.
 */
public final class b
  implements Serializable
{
  private final BitSet codes = new BitSet();
  
  public final void a(int code)
  {
    this.codes.set(code);
  }
  
  public final boolean b(int code)
  {
    return this.codes.get(code);
  }
}
