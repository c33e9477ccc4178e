package tv.yuyin.device;

/**
 * Extras of the "lucky" intent (the show the home screen picked) and the last values the Xiri
 * service received with it.
 */
public final class IntentKeys {
	public static final String PRIMARY_KEY = "showcomeName";
	public static final String SECONDARY_KEY = "showcomeInfo";
	public static final String TERTIARY_KEY = "showcomeEpisode";
	public static final String ENABLED_KEY = "hasEpisode";

	public static String primaryValue;
	public static String secondaryValue;
	public static String tertiaryValue;
	public static boolean enabled;
}
