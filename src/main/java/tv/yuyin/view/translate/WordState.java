package tv.yuyin.view.translate;

final class WordState {
    final TranslateWordActivity activity;
    int index;
    String pronunciation;
    String meaning;

    /**
     * Starts at index 0 with no pronunciation or meaning set.
     */
    WordState(TranslateWordActivity activity) {
        this.activity = activity;
        index = 0;
        pronunciation = null;
        meaning = null;
    }
}
