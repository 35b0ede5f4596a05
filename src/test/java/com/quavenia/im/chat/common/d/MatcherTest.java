package com.quavenia.im.chat.common.d;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** The dictionary matcher c with its character normaliser a, first-character set b and trie d. */
public class MatcherTest {
    @Test
    public void findsTheLongestWordsThroughPunctuationAndFullWidthLetters() {
        c.a();
        c matcher = new c();
        matcher.a(new HashSet<>(Arrays.asList("语音", "语音转文字", "abc", "客")));
        assertEquals(Arrays.asList("语.音转，文字", "Ａ-B-c", "客"), matcher.a("我要语.音转，文字和Ａ-B-c的客服"));
        assertEquals(Arrays.asList("语音"), matcher.a("语音转"));
    }
}
