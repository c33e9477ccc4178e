/*
 * Holds one item's display data and formats it as text: a one-decimal score, a play count
 * shortened to Chinese count units, and names joined with slashes. A negative score or count means
 * unknown and yields null text.
 */
package tv.yuyin.home;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 条目信息：评分、播放次数与名称
 */
public final class PageInfo {
    private static final DecimalFormat scoreFormat = new DecimalFormat("0.0");
    public String title = null;
    public String subtitle = null;
    public String url = null;
    public double score = -1;
    public int playCount = -1;
    public List names = new ArrayList();
    public List alias = new ArrayList();
    public HashMap extras = new HashMap();

    /**
     * Empties only the three collections; title, subtitle, url, score and playCount keep their
     * values.
     */
    public final void clear() {
        this.names.clear();
        this.alias.clear();
        this.extras.clear();
    }

    public final String getScoreText() {
        // Example: 7.86 formats as "7.9", and the default -1 gives null.
        return (this.score < 0.0) ? null : scoreFormat.format(this.score);
    }

    public final String getPlayCountText() {
        if (this.playCount < 0)
            return null;
        if (this.playCount <= 1000)
            return this.playCount + "次";
        // Integer division truncates within each band: 1500 gives "1千次", 25000 gives "2万次", and
        // 3500000 gives "3百万次".
        if ((this.playCount > 1000) && (this.playCount < 10000))
            return this.playCount / 1000 + "千次";
        if ((this.playCount >= 10000) && (this.playCount < 1000000))
            return this.playCount / 10000 + "万次";
        if ((this.playCount >= 1000000) && (this.playCount < 10000000))
            return this.playCount / 1000000 + "百万次";
        if ((this.playCount >= 10000000) && (this.playCount < 100000000))
            return this.playCount / 10000000 + "千万次";
        if (this.playCount < Integer.MAX_VALUE)
            return this.playCount / 100000000 + "亿次";
        return null;
    }

    public final String getNamesText() {
        String text = null;
        // Example: names ["A","B","C"] gives "A/B/C", and an empty list gives null.
        if (this.names.size() > 0) {
            text = (String) this.names.get(0);
            for (int i = 1; i < this.names.size(); i++)
                text = text + "/" + (String) this.names.get(i);
        }
        return text;
    }
}
