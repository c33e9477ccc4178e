/*
 * One laid-out fragment: its text and its left-aligned baseline position.
 */
package tv.yuyin.view.translate;

final class TextLine {
    final TextDrawHandler owner;
    String text;
    int y;
    int x;

    TextLine(TextDrawHandler handler) {
        owner = handler;
    }
}
