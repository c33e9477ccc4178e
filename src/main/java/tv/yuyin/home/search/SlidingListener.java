/*
 * Callbacks a sliding layout raises while its panel moves, opens or closes.
 */
package tv.yuyin.home.search;

public interface SlidingListener
{
    void onSlide(float slideoffset);

    void onSlideClosed();

    void onSlideEnd();

    void onSlideOpened();

    void onSlideStart();
}
