package com.iflytek.xiri.ime.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.xiri.ime.CandidateListener;
import com.iflytek.xiri.ime.CandidateSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The pinyin method's spelling rules over the engine: keypad digits, several syllables, and backspace. */
@RunWith(RobolectricTestRunner.class)
public class PinyinMethodTest {
    private final List<String> partial = new ArrayList<>();
    private final List<String> committed = new ArrayList<>();
    private CandidateSource shown;
    private final PinyinMethod method = new PinyinMethod(RuntimeEnvironment.getApplication(), new CandidateListener() {
        @Override
        public void onCandidatesReady(CandidateSource text, String restore) {
            shown = text;
        }

        @Override
        public void onPartialText(String text) {
            partial.add(text);
        }

        @Override
        public void onFinalText(String text) {
            committed.add(text);
        }
    });

    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            method.inputChar(c);
        }
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private String last() {
        return partial.get(partial.size() - 1);
    }

    @Test
    public void keypadDigitsSpellPinyinAndAChoiceConsumesItsDigits() {
        type("946");
        // 9 = wxyz, 4 = ghi, 6 = mno: the first candidate's spelling replaces the digits it consumes
        assertTrue(last(), last().matches("(xin|yin)"));
        String first = shown.getCandidate(0);
        method.startWithMode(0);
        assertEquals(first, committed.get(0));
        type("94");
        method.startWithMode(0);
        assertEquals(2, committed.size());
    }

    @Test
    public void lettersSpellSyllableBySyllableAndBackspaceUndoesAChoice() {
        type("zhongguo");
        assertEquals("中", shown.getCandidate(0));
        method.startWithMode(0); // 中 takes "zhong", "guo" stays to spell
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("中guo", last());
        assertTrue(committed.isEmpty());
        assertTrue(method.backspace()); // the choice is undone: "zhongguo" is spelt again
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("zhongguo", last());
        method.startWithMode(0);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        String guo = shown.getCandidate(0);
        method.startWithMode(0);
        assertEquals("中" + guo, committed.get(0));
    }

    @Test
    public void aKeypadDigitAfterLettersCommitsTheLettersFirst() {
        type("zhong");
        method.inputCharRepeat('9', 0); // a keypad digit through the multi-tap path
        assertEquals("中", committed.get(0));
    }

    @Test
    public void aPeriodBeforeALetterIsCommittedOnce() {
        type(".a");
        method.commit();
        assertEquals(java.util.Arrays.asList(".", "a"), committed);
    }
}
