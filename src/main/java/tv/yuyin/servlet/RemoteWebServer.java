/*
 * Runs an embedded Jetty HTTP server through which a remote client queries and controls the
 * device. start binds a connector on the first free port from 8087 upward, optionally adds port
 * 8080, and then blocks its worker thread in join. Every request goes to mWebServerHandler, which
 * sends .apk paths to the download servlet. Any other path has a JSON object pulled out of it and
 * is dispatched by its "cmd" field to mServerMap, the lucky-search response or RemoteRecommend. An
 * error JSON is written when nothing handles the request.
 */
package tv.yuyin.servlet;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.util.component.LifeCycle;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.app.video.VideoSearchActivity;
import tv.yuyin.mobile.RemoteRecommend;
import tv.yuyin.utility.MyLog;

public class RemoteWebServer {
	private static final int DEFAULT_PORT = 8087;
	/**
	 * Created lazily; getInstance keeps the Context from its first call.
	 */
	private static RemoteWebServer mRemoteWebServer;
	/**
	 * The port actually bound, readable through getPort once start's thread has run.
	 */
	private int mNewPort = DEFAULT_PORT;
	private Context mContext;
	private Server server;
	private boolean isStarted = false;
	private String TAG = "RemoteWebServer";
	public String mScanType;
	public String mDlUrl;
	/**
	 * Maps command names from the request JSON to servlets. "mqrs_dl" is also used for any path
	 * ending in .apk.
	 */
	private HashMap<String, ServletBase> mServerMap;

	public RemoteWebServer(Context pContext) {
		mContext = pContext;
		mServerMap = new HashMap<String, ServletBase>();
		mServerMap.put("mqrs_check", new Servlet4QrCheck());
		mServerMap.put("mqrs_dl", new Servlet4QrDl(pContext));
		mServerMap.put("mqrs_jas", new Servlet4QrJpstore());
		mServerMap.put("deviceinfo", new Servlet4DeviceInfo());
		mServerMap.put("geticon", new Servlet4GetIcon());
		mServerMap.put("applist", new Servlet4AppList());
		mServerMap.put("openapp", new Servlet4OpenApp());
		mServerMap.put("finddevice", new Servlet4FindDevice());
		mServerMap.put("getshot", new Servlet4GetShot());
	}

	public static RemoteWebServer getInstance(Context context) {
		if (mRemoteWebServer == null) {
			mRemoteWebServer = new RemoteWebServer(context);
		}

		return mRemoteWebServer;
	}

	public int getPort() {
		return mNewPort;
	}

	public void start() {
		// isStarted is only ever set to true, so later calls on the same instance do nothing.
		if (!isStarted) {
			isStarted = true;
			mNewPort = DEFAULT_PORT;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (DEFAULT_PORT == mNewPort) {
						// Tries ports 8087 through 65534 in turn, building a fresh Server for
						// each. A start failure, such as a port already in use, moves on to the
						// next port. mNewPort is set before start, so after the break it holds the
						// bound port, for example 8088 when 8087 was taken.
						for (int i = DEFAULT_PORT; i < 65535; i++) {
							try {
								server = new Server();
								SelectChannelConnector sConnector = new SelectChannelConnector();
								sConnector.setPort(i);
								sConnector.setMaxIdleTime(5000);
								mNewPort = i;
								server.addConnector(sConnector);
								server.setHandler(mWebServerHandler);
								server.start();
								MyLog.logD(TAG, "create port in " + i);
								break;
							} catch (Exception e) {
								MyLog.logD(TAG, "start port in " + i
										+ "exception");
								e.printStackTrace();
							}
						}
					} else {
						// Binds only mNewPort, with no fallback to other ports.
						try {
							server = new Server();
							SelectChannelConnector sConnector = new SelectChannelConnector();
							sConnector.setPort(mNewPort);
							sConnector.setMaxIdleTime(5000);
							server.addConnector(sConnector);
							server.setHandler(mWebServerHandler);
							MyLog.logD(TAG, "create zd port in " + mNewPort);
							server.start();
						} catch (Exception e) {
							MyLog.logD(TAG, "start zd port in " + mNewPort
									+ "exception");
							e.printStackTrace();
						}
					}
					if (null != server) {
						SelectChannelConnector sConnector8080 = new SelectChannelConnector();
						// Probes 8080 by opening and closing a ServerSocket. If the port is free,
						// it is added to the running server as a second connector and started on
						// its own.
						if (isPortKy(8080)) {
							sConnector8080.setPort(8080);
							server.addConnector(sConnector8080);
							try {
								sConnector8080.start();
							} catch (Exception e) {
								MyLog.logD(TAG, "start port in 8080 exception");
								e.printStackTrace();
							}
						}
						try {
							MyLog.logD(TAG, "create port join");
							// join blocks this worker thread until the server stops.
							server.join();
						} catch (InterruptedException e) {
							MyLog.logD(TAG, "create port join exception");
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Only handle does any work. The lifecycle methods are empty, report every state as false, and
	 * getServer returns null.
	 */
	Handler mWebServerHandler = new Handler() {

		@Override
		public void stop() throws Exception {
		}

		@Override
		public void start() throws Exception {
		}

		@Override
		public void setServer(Server server) {
		}

		@Override
		public Server getServer() {
			return null;
		}

		@Override
		public void destroy() {
		}

		@Override
		public void removeLifeCycleListener(LifeCycle.Listener listener) {
		}

		@Override
		public boolean isStopping() {
			return false;
		}

		@Override
		public boolean isStopped() {
			return false;
		}

		@Override
		public boolean isStarting() {
			return false;
		}

		@Override
		public boolean isStarted() {
			return false;
		}

		@Override
		public boolean isRunning() {
			return false;
		}

		@Override
		public boolean isFailed() {
			return false;
		}

		@Override
		public void handle(String target, Request req,
				HttpServletRequest sRequest, HttpServletResponse sResponse) {
			MyLog.logD(TAG, "arg0:" + target);
			// Logs every request header.
			for (Enumeration enumeration = sRequest.getHeaderNames(); enumeration
					.hasMoreElements();) {
				Object headerName = enumeration.nextElement();
				MyLog.logD(TAG, headerName.toString() + ":" + sRequest.getHeader(headerName.toString()));
			}

			MyLog.logD(TAG, "jetty get params:" + target);
			if (!TextUtils.isEmpty(target)) {
				// Download requests are recognised by the path suffix alone and are passed an
				// empty JSON string.
				if (target.endsWith(".apk")) {
					ServletBase servletBase = mServerMap.get("mqrs_dl");
					if (servletBase != null) {
						servletBase.execute(mContext, "", sResponse, sRequest);
					}
				} else {
					String info = URLDecoder.decode(target);
					// Greedy match from the first '{' to the last '}' of the decoded path. For
					// example, /{"cmd":"applist"} yields {"cmd":"applist"}. A path with no braces
					// returns below without marking the request handled.
					String regex = "\\{([\\w\\W]+)\\}";
					Pattern pattern = Pattern.compile(regex);
					Matcher matcher = pattern.matcher(info);
					if (!matcher.find())
						return;
					info = matcher.group();
					MyLog.logD(TAG, "jetty get: " + info);
					executeRequest(info, sResponse, sRequest);
				}
			}

			// Marks the request as answered for Jetty. The early return above skips this step.
			req.setHandled(true);
		}

		@Override
		public void addLifeCycleListener(LifeCycle.Listener listener) {
		}
	};

	private void executeRequest(String requestJson,
			HttpServletResponse response, HttpServletRequest sRequest) {
		try {
			JSONObject rObj = new JSONObject(requestJson);
			// "mb" requests can reach only the servlets in mServerMap. An unknown command gets no
			// reply body.
			String cl = rObj.optString("cl");
			if ("mb".equals(cl)) {
				String cmd = rObj.optString("cmd", "");
				MyLog.logD(TAG, "executeRequest:" + cmd);
				if (!"".equals(cmd)) {
					ServletBase servletBase = mServerMap.get(cmd);
					if (servletBase != null) {
						servletBase.execute(mContext, requestJson, response, sRequest);
					}
				}
			} else {
				// Other clients fall back in this order: the servlet map, then "getlucky" through
				// VideoSearchActivity, then RemoteRecommend. A false return from either fallback
				// produces the error reply, and an empty cmd produces no reply.
				String cmd = rObj.optString("cmd", "");
				MyLog.logD(TAG, "executeRequest:" + cmd);
				if (!"".equals(cmd)) {
					ServletBase servletBase = mServerMap.get(cmd);
					if (servletBase != null) {
						servletBase.execute(mContext, requestJson, response, sRequest);
					} else if ("getlucky".equals(cmd)) {
						if (!VideoSearchActivity.sendLuckyResponse(requestJson,
								response)) {
							writeError(response);
						}
					} else
					if (!RemoteRecommend.getInstance(mContext).executeRequest(
							requestJson, response)) {
						writeError(response);
					}
				}
			}

		} catch (Exception e) {
			// Any exception, malformed JSON included, produces the error reply.
			writeError(response);
		}
	}

	private void writeError(HttpServletResponse response) {
		JSONObject resultObj = new JSONObject();
		try {
			// The error body is the JSON {"state":"2"}.
			resultObj.put("state", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringBuffer responseText = new StringBuffer();
		// The status line and headers are written as text into the response body stream ahead of
		// the JSON. The stream is then closed, which ends the response.
		responseText.append("HTTP/1.1 200 OK\r\n");
		responseText.append("Date: Tue, 14 Sep 1999 02:19:57 GMT\r\n");
		responseText.append("Server: Apache/1.2.6\r\n");
		responseText.append("Connection: close\r\n");
		responseText.append("Content-Type: text/html\r\n");
		responseText.append("\r\n");
		responseText.append(resultObj.toString());
		try {
			OutputStream outputStream = response.getOutputStream();
			outputStream.write(responseText.toString().getBytes());
			outputStream.flush();
			outputStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 检测端口是否可用
	 * 
	 * @param port
	 *            端口
	 * @return {@code true}: 可用<br> {@code false}: 不可用
	 */
	private boolean isPortKy(int port) {
		// Returns true only when a ServerSocket can be bound on the port and then closed; a
		// failure to bind or to close gives false. The socket is released before returning, so the
		// port is free for Jetty to bind straight after.
		int i = 0;
		ServerSocket server = null;
		try {
			server = new ServerSocket(port);
		} catch (Exception e) {
			if (i != 0) {
				try {
					server.close();
				} catch (IOException e1) {
				}
			}
			return false;
		}
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}
}
