package com.quavenia.im.chat.common.d;

/**
 * Character normaliser of the matcher: full-width forms map to their ASCII half-width
 * counterparts (the ideographic space to a space); other characters keep their code.
 */
public final class a {
  public static int a(char ch)
  {
    if (ch == '\u3000') {
      return ' ';
    }
    if ((ch >= '\uFF01') && (ch <= '\uFF5E')) {
      return ch - 0xFEE0;
    }
    return ch;
  }
}
