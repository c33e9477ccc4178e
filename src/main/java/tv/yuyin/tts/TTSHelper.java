/*
 * Rewrites text before synthesis by plain substring replacement. Some words get bracketed markers
 * such as "[=zhuan4]" or "[h1]" attached, and some digit strings and channel codes are swapped for
 * fixed replacement text.
 */
package tv.yuyin.tts;

public class TTSHelper {

	public static String PreProcessSpeakText(String s) {
		s = s.replace("\u7504\u5b1b\u4f20", "\u7504\u5b1b\u4f20[=zhuan4]");
		s = s.replace("1942", "\u4e00\u4e5d\u56db\u4e8c");
		s = s.replace("2012", "\u4e8c\u96f6\u4e00\u4e8c");
		s = s.replace("\u4e09\u4eba\u884c", "\u4e09\u4eba\u884c[=xing2]");
		// The chained replacements run left to right, so CCTV-10, CCTV-11 and CCTV-12 must come
		// before CCTV-1; otherwise "CCTV-12" would match "CCTV-1" and leave a stray "2" after its
		// replacement.
		s = s.replace("K\u7ebf", "\u5c05[=kei1]\u7ebf").replace("CCTV-12", "\u4e2d\u592e\u5341\u4e8c\u53f0")
				.replace("CCTV-10", "\u4e2d\u592e\u5341\u53f0").replace("CCTV-11", "\u4e2d\u592e\u5341\u4e00\u53f0")
				.replace("CCTV-1", "\u4e2d\u592e\u4e00\u53f0").replace("CCTV-2", "\u4e2d\u592e\u4e8c\u53f0")
				.replace("CCTV-3", "\u4e2d\u592e\u4e09\u53f0").replace("CCTV-4", "\u4e2d\u592e\u56db\u53f0")
				.replace("CCTV-5", "\u4e2d\u592e\u4e94\u53f0").replace("CCTV-6", "\u4e2d\u592e\u516d\u53f0")
				.replace("CCTV-7", "\u4e2d\u592e\u4e03\u53f0").replace("CCTV-8", "\u4e2d\u592e\u516b\u53f0")
				.replace("CCTV-9", "\u4e2d\u592e\u4e5d\u53f0")
				.replace("CCTV-\u65b0\u95fb", "\u592e\u89c6\u65b0\u95fb\u9891\u9053")
				.replace("CCTV-\u5c11\u513f", "\u592e\u89c6\u5c11\u513f\u9891\u9053")
				.replace("CCTV-\u97f3\u4e50", "\u592e\u89c6\u97f3\u4e50\u9891\u9053")
				.replace("CCTV-\u6cd5\u8bed", "\u592e\u89c6\u6cd5\u8bed\u9891\u9053")
				.replace("CCTV-\u897f\u8bed", "\u592e\u89c6\u897f\u8bed\u9891\u9053")
				.replace("BTV\u5317\u4eac\u536b\u89c6", "\u5317\u4eac\u536b\u89c6").replace("NBA", "[h1]NBA");
		return s;
	}

}
