/*
 * Fetches a place name over HTTP on a background thread and hands the result to the main thread
 * through a Handler. That Handler stores the result in the static gCity and calls the listener
 * given to getCityFromNet. The reply is read as gb2312 text, and the name is cut out of it with
 * string searches rather than a JSON parser.
 */
package tv.yuyin.utility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class LocationUtil {

	private final int CITY_OK = 1;
	private final int CITY_ERROR = 2;

	private final String cityUrl = "http://whois.pconline.com.cn/ipJson.jsp";
	/**
	 * Shared by every instance. It is set only by mHandler on the main thread, either to the found
	 * name or to empty on error.
	 */
	public static String gCity = "";

	public interface ICityListener {
		void onCityOk();

		void onCityError();
	}

	private ICityListener mLsn;
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CITY_OK:
				gCity = (String) msg.obj;
				mLsn.onCityOk();
				break;
			case CITY_ERROR:
				gCity = "";
				mLsn.onCityError();
				break;
			default:
				break;
			}
		}
	};

	public void getCityFromNet(ICityListener lsn) {
		// Each call replaces the listener, so the result of an earlier request that is still
		// running is delivered to the newest listener.
		mLsn = lsn;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL infoUrl = new URL(cityUrl);
					URLConnection connection = infoUrl.openConnection();
					HttpURLConnection httpConnection = (HttpURLConnection) connection;
					int responseCode = httpConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inStream = httpConnection.getInputStream();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inStream, "gb2312"));
						StringBuilder strber = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							strber.append(line);
						}
						inStream.close();

						int start;
						int end;
						String city;

						// Use the city when the region is empty or is a district
						if (strber.indexOf("\"region\":\"\"") != -1) {
							// Adding 8 skips the key with its quotes, the colon and the opening
							// quote, so start points at the value's first character. The value
							// then runs up to the next double quote.
							start = strber.indexOf("\"city\":\"") + 8;
							city = strber.substring(start);
							end = city.indexOf("\"");
							city = city.substring(0, end);
						} else {
							// Adding 10 is the same skip for the region key. The city value
							// replaces the region when the region ends with the suffix checked
							// below.
							start = strber.indexOf("\"region\":\"") + 10;
							city = strber.substring(start);
							end = city.indexOf("\"");
							city = city.substring(0, end);

							if (city.endsWith("\u533a")) {
								start = strber.indexOf("\"city\":\"") + 8;
								city = strber.substring(start);
								end = city.indexOf("\"");
								city = city.substring(0, end);
							}
						}

						MyLog.logD("LocationUtil", "ip city is " + city);
						MyLog.logD("LocationUtil", "city_ = " + city);
						Message msg = new Message();
						msg.obj = city;
						msg.what = CITY_OK;
						mHandler.sendMessage(msg);

						return;

					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

				// A non-200 response, an I/O failure or a reply without the expected fields ends here,
				// which resets gCity to empty.
				Message msg = new Message();
				msg.obj = "";
				msg.what = CITY_ERROR;
				mHandler.sendMessage(msg);
			}
		}).start();

	}

}
