/*
 * Runs an embedded Jetty HTTP server that receives commands and dispatches them to ServletBase
 * handlers by command name. start binds the first free port from 12321 upward on a background
 * thread, may add port 8080, and then blocks that thread in join. A request path ending in .apk
 * goes to the mqrs_dl handler. Any other path is a URL-encoded JSON object whose cmd field picks
 * the handler in mServerMap. Unknown non-phone commands fall back to RemoteRecommend, and failures
 * answer with a state 2 error body.
 */
package com.iflytek.xiri.servlet;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.xiri.remote.client.RemoteRecommend;
import com.iflytek.xiri.utility.MyLog;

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

/**
 * Post规则:
 * 	localhost?info={key:value,key:value}
 * info为请求参数名,{key:value,key:value}为json数据表示(支持嵌套)
 * 返回值结果统一使用text/html
 * 常见key值:
 * jsoupcallback = jsoup回调函数名，有这个值就表示回调用
 * cl=mb 表示为手机主动的,手机方返回key值:cmd
 * 无jsoupcallback，无cl，表示来自电视
 */
public class RemoteWebServer {
	private Server server;
	/**
	 * Port reported by getPort. It holds 12321 until start runs, and start updates it on each bind
	 * attempt.
	 */
	private int mNewPort = 12321;
	private static RemoteWebServer mRemoteWebServer;
	public String mDlUrl;
	public String mScanType;
	private String TAG = RemoteWebServer.class.getSimpleName();
	private Context mContext;
	/**
	 * Maps command names to handlers; filled once in the constructor and only read afterwards.
	 */
	private HashMap<String, ServletBase> mServerMap;

	public RemoteWebServer(Context context) {
		mContext = context;
		mServerMap = new HashMap<String, ServletBase>();
		mServerMap.put("mqrs_check", new Servlet4QrCheck());
		mServerMap.put("mqrs_dl", new Servlet4QrDl(context));
		mServerMap.put("mqrs_jas", new Servlet4QrJpstore());
		mServerMap.put("sendkey", new Servlet4Sendkey());
		mServerMap.put("deviceinfo", new Servlet4DeviceInfo());
		mServerMap.put("geticon", new Servlet4GetIcon());
		mServerMap.put("applist", new Servlet4AppList());
		mServerMap.put("openapp", new Servlet4OpenApp());
		mServerMap.put("finddevice", new Servlet4FindDevice());
		mServerMap.put("getshot", new Servlet4GetShot());
	}

	/**
	 * Lazily creates the shared instance; the context passed on later calls is ignored.
	 */
	public static RemoteWebServer getInstance(Context context) {
		if (mRemoteWebServer == null) {
			mRemoteWebServer = new RemoteWebServer(context);
		}

		return mRemoteWebServer;
	}

	public int getPort() {
		return mNewPort;
	}
	
	/**
	 * Only handle does any work; the other lifecycle methods are stubs that do nothing and report
	 * every state as false.
	 */
	Handler mWebServerHandler = new Handler() {
		
		@Override
		public void start() throws Exception {
			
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
		public void handle(String target, Request baseRequest,
				HttpServletRequest request, HttpServletResponse response) {
			MyLog.logD(TAG, "arg0:" + target);
			Enumeration<?> enumer = request.getHeaderNames();
			while(enumer.hasMoreElements()) {
				Object elobj = enumer.nextElement();
				MyLog.logD(TAG, elobj.toString() + ":" + request.getHeader(elobj.toString()));
			}
			// The request path itself carries the command, not a query parameter.
			String info = target;
			MyLog.logD(TAG, "jetty get params:" + info);
			if (!TextUtils.isEmpty(info)) {
				// A path ending in .apk goes to the download handler with an empty info string.
				if (info.endsWith(".apk")) {
					ServletBase servletBase = mServerMap.get("mqrs_dl");
					if (null != servletBase) {
						servletBase.execute(mContext, "", response, request);
					}
				} else {
					String infoOut = URLDecoder.decode(info);
					
					// Greedy match from the first '{' to the last '}', which keeps nested objects
					// whole. Example: the decoded path /{"cmd":"applist"} yields
					// {"cmd":"applist"}. With no brace the method returns before setHandled,
					// leaving the request unhandled for Jetty.
					String regex="\\{([\\w\\W]+)\\}";
	                Pattern pattern = Pattern.compile(regex);
	                Matcher matcher = pattern.matcher(infoOut);
	                if(!matcher.find())
	                    return;
	                infoOut = matcher.group();
					
					MyLog.logD(TAG, "jetty get: " + infoOut);
					executeRequest(infoOut, response, request);
				}
			}
			// 设置服务响应状态
			baseRequest.setHandled(true);
		}
		
		@Override
		public void destroy() {
			
		}
		
		@Override
		public Server getServer() {
			return null;
		}
		
		@Override
		public void setServer(Server server) {
			
		}
		
		@Override
		public void removeLifeCycleListener(LifeCycle.Listener listener) {
			
		}
		
		@Override
		public void addLifeCycleListener(LifeCycle.Listener listener) {
			
		}
		
		@Override
		public void stop() throws Exception {
			
		}
	};

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each attempt builds a fresh Server with one connector, and the first port whose
				// start succeeds ends the loop. Example: if 12321 is taken, start throws, and the
				// next pass tries 12322, leaving mNewPort at 12322.
				for (int port = 12321; port < 65535; port++) {
					try {
						server = new Server();
						SelectChannelConnector sConnector = new SelectChannelConnector();
						sConnector.setPort(port);
						sConnector.setMaxIdleTime(5000);
						// Set before start is called, so after a failed attempt it holds that
						// failed port until a later attempt succeeds.
						mNewPort = port;// 设置当前激活的端口号
						server.addConnector(sConnector);

						server.setHandler(mWebServerHandler);
						// 启动服务
						server.start();
						MyLog.logD(TAG, "create port in " + port);
						break;
					} catch (Exception e) {
						MyLog.logD(TAG, "start port in " + port + "exception");
						e.printStackTrace();
					}
				}
				
				if (null != server) {
					SelectChannelConnector sConnectorDefault = new SelectChannelConnector();
					// Port 8080 is added as an extra connector only if a probe bind on it
					// succeeds. A failure to start it is logged, and the main port keeps serving.
					if (isPortKy(8080)) {
						sConnectorDefault.setPort(8080);
						server.addConnector(sConnectorDefault);
						try {
							sConnectorDefault.start();
						} catch (Exception e) {
							MyLog.logD(TAG, "start port in 8080 exception");
							e.printStackTrace();
						}
					}
					try {
						MyLog.logD(TAG, "create port join");
						// join blocks this background thread for as long as the server runs.
						server.join();
					} catch (InterruptedException e) {
						MyLog.logD(TAG, "create port join exception");
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Parses info as JSON and dispatches on cmd. With cl equal to mb, an unknown command writes
	 * nothing. In the other branch, an unknown command goes to RemoteRecommend, and writeError
	 * answers when that returns false. An empty cmd writes nothing in either branch, and any
	 * exception, such as bad JSON, writes the error.
	 */
	private void executeRequest(String info, HttpServletResponse webResponse,
			HttpServletRequest webRequest) {
		// [{"cl":"mb"}]
		try {
			JSONObject rObj = new JSONObject(info);
			String cl = rObj.optString("cl");
			if ("mb".equals(cl)) {
				String cmd = rObj.optString("cmd", "");
				if (!"".equals(cmd)) {
					ServletBase servletBase = mServerMap.get(cmd);
					if (null != servletBase) {
						servletBase.execute(mContext, info, webResponse, webRequest);
					}
				}
			} else {
				String cmd = rObj.optString("cmd", "");
				MyLog.logD(TAG, "executeRequest:" + cmd);
				if (!"".equals(cmd)) {
					ServletBase servletBase = mServerMap.get(cmd);
					if (null != servletBase) {
						servletBase.execute(mContext, info, webResponse, webRequest);
					} else {
						if (!RemoteRecommend.getInstance(mContext).executeRequest(info, webResponse)) {
							writeError(webResponse);
						}
					}
				}
			}

		} catch (Exception e) {
			writeError(webResponse);
		}
	}

	/*
	 * 返回错误信息
	 */
	private void writeError(HttpServletResponse webResponse) {
		// The status line and header lines are written as text into the body stream, followed by
		// the {"state":"2"} body, rather than being set on the response object.
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put("state", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("HTTP/1.1 200 OK\r\n");
		sb.append("Date: Tue, 14 Sep 1999 02:19:57 GMT\r\n");
		sb.append("Server: Apache/1.2.6\r\n");
		sb.append("Connection: close\r\n");
		sb.append("Content-Type: text/html\r\n");
		sb.append("\r\n");
		sb.append(resultObj.toString());

		try {
			OutputStream os = webResponse.getOutputStream();
			os.write(sb.toString().getBytes());
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断此端口号是否可用
	 */
	private boolean isPortKy(int port) {
		// Probes the port by opening and at once closing a ServerSocket. Returns true only when
		// the bind succeeded and false when it threw.
		ServerSocket serverSocket = null;
		boolean stuNum = false;
		try {
			serverSocket = new ServerSocket(port);
			if (null != serverSocket) {
				serverSocket.close();
				stuNum = true;
			}
		} catch (Exception e) {
			if (null != serverSocket) {
				try {
					serverSocket.close();
				} catch (IOException ee) {
					return stuNum;
				}
			}
		}

		return stuNum;
	}
}
