package tv.yuyin.view.translate;

final class WordState {
    final TranslateWordActivity activity;
    int index;
    String pronunciation;
    String meaning;
    /** 1 for a pronunciation URL (name is its key), 0 for a meaning row (name is the part). */
    int type;
    String name;
    String value;

    /**
     * Starts at index 0 with no pronunciation or meaning set.
     */
    WordState(TranslateWordActivity activity) {
        this.activity = activity;
        index = 0;
        pronunciation = null;
        meaning = null;
    }

    /**
     * The byte argument is ignored.
     */
    WordState(TranslateWordActivity activity, byte unused) {
        this(activity);
    }
}
