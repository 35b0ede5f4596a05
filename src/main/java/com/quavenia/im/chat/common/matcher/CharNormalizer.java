package com.quavenia.im.chat.common.matcher;

/**
 * Character normaliser of the matcher: full-width forms map to their ASCII half-width
 * counterparts (the ideographic space to a space); other characters keep their code.
 */
public final class CharNormalizer {
  public static int toHalfWidth(char ch)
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
