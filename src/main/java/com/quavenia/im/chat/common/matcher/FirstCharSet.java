package com.quavenia.im.chat.common.matcher;

import java.io.Serializable;
import java.util.BitSet;

/**
 * The set of characters that start a dictionary word.
 */
public final class FirstCharSet
  implements Serializable
{
  private final BitSet codes = new BitSet();
  
  public void add(int code)
  {
    this.codes.set(code);
  }
  
  public boolean contains(int code)
  {
    return this.codes.get(code);
  }
}
