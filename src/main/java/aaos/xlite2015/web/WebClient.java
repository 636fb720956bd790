package aaos.xlite2015.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * This class connects to the web server and handles http requests 
 */
public class WebClient 
{
	/**
	 * Defaults in milliseconds, 3000 = 3 s; they only last until the first request, since
	 * setTimeout replaces the client's parameters.
	 */
	private static final int TIMEOUT_CONNECTION = 3000;	// ms
	private static final int TIMEOUT_SOCKET = 3000;
	private static WebClient m_Instance = null;
	
	private DefaultHttpClient m_HttpClient = null;

	private WebClient()
	{
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		HttpParams httpParams = new BasicHttpParams();
	    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
	    HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

	    // Set the timeout in milliseconds until a connection is established.
	    HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
	    
	    // Set the default socket timeout (SO_TIMEOUT) 
	    // in milliseconds which is the timeout for waiting for data.
	    HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
	    
	    // Register http and https schemes
	    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	    // The thread-safe connection manager lets the one shared client serve requests from
	    // several threads.
	    m_HttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, schemeRegistry),httpParams);
	}
	
	/**
	 * Creates the client on the first call and hands back the same instance on every later call,
	 * also when two threads make the first call at once.
	 */
	public static synchronized WebClient getInstace()
	{
		if(m_Instance == null)
			m_Instance = new WebClient();
		return m_Instance;
	}
	
	public static boolean isConnected(Context context)
	{
		boolean bRet = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager returns null, which is reported as not connected.
		if(info != null) 
		{			
			bRet = cm.getActiveNetworkInfo().isConnected();
		}
		return bRet;
	}

	public String getMethod(String strRequest, int timeout)
		throws Exception
	{
		String strResponse = null;
		// Cookies are dropped before every request, so nothing stored by an earlier response is
		// sent.
		clearCookies();
		setTimeout(timeout);
		HttpGet httpGet = new HttpGet(strRequest);
		HttpResponse httpResponse = m_HttpClient.execute(httpGet);
		// Any status other than 200 gives null instead of the body, whose rest is read away so the
		// connection goes back to the pool; a 200 with no entity gives an empty string.
		if(httpResponse.getStatusLine().getStatusCode() == 200) 
		{
			strResponse = readResponse(httpResponse);
		}
		else EntityUtils.consume(httpResponse.getEntity());
		
		return strResponse;
	}
	
	public String postMethod(String strRequest, List<NameValuePair> params, int timeout)
		throws Exception
	{
		String strResponse = null;
		clearCookies();
		setTimeout(timeout);
		HttpPost httpPost = new HttpPost(strRequest);
		httpPost.setEntity(new UrlEncodedFormEntity(params));
		HttpResponse httpResponse = m_HttpClient.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			strResponse = readResponse(httpResponse);
		}
		else EntityUtils.consume(httpResponse.getEntity());
		
		return strResponse;
	}
	
	public String postMethodWithAPIKey(String strRequest, String postBody, int timeout)
			throws Exception
		{
			String strResponse = null;
			clearCookies();
			setTimeout(timeout);
			HttpPost httpPost = new HttpPost(strRequest);
			httpPost.setHeader("ApiKey",
					"YOUR_API_KEY");
			httpPost.setEntity(new StringEntity(postBody));
			HttpResponse httpResponse = m_HttpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == 200) 
			{
				strResponse = readResponse(httpResponse);
			}
			else EntityUtils.consume(httpResponse.getEntity());
			
			return strResponse;
		}
	
	private void clearCookies()
	{
		CookieStore cookieStore = m_HttpClient.getCookieStore();
		cookieStore.clear();
	}
	
	/**
	 * setParams replaces the whole parameter set, so the HTTP version and charset are set again
	 * here. The one value serves as both connect and read timeout, e.g. 5000 allows 5 s for each.
	 */
	private void setTimeout(int timeout)
	{
		HttpParams httpParams = new BasicHttpParams();
	    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
	    HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

	    // Set the timeout in milliseconds until a connection is established.
	    HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
	    
	    // Set the default socket timeout (SO_TIMEOUT) 
	    // in milliseconds which is the timeout for waiting for data.
	    HttpConnectionParams.setSoTimeout(httpParams, timeout);
	    m_HttpClient.setParams(httpParams);
	}
	
	/**
	 * Always returns a string, never null; lines are joined without separators, so a body "a\nb"
	 * comes back as "ab". Text is decoded with the platform default charset.
	 */
	private String readResponse(HttpResponse httpResponse) throws Exception
	{		
		StringBuilder sbResponse = new StringBuilder();
		
		HttpEntity httpEntity = httpResponse.getEntity();
		if (httpEntity != null) 
		{     
			// Read the body line by line, without line breaks
	        InputStream instream = httpEntity.getContent();
	        InputStreamReader isReader = new InputStreamReader(instream);
	        try {
	        	BufferedReader bufReader = new BufferedReader(isReader);
	        	String strLine = null;
	        	while((strLine = bufReader.readLine()) != null)
	        	{
	        		sbResponse.append(strLine);
	        	}
	        } finally {
	        	// also when reading fails, so the connection is released
	        	isReader.close();
	        	instream.close();
	        }
		}
		
		return sbResponse.toString();
	}
}
