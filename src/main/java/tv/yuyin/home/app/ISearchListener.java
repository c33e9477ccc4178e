package tv.yuyin.home.app;

/**
 * Marks an extend that takes search requests; ExtendManager reports its video type as "search".
 */
public interface ISearchListener {
}
