/*
 * Empty marker interface that has no members to implement.
 */
package tv.yuyin.home.app;

public interface ExtendTag {

}
