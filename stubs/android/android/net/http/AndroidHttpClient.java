package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for android.net.http.AndroidHttpClient, which SDK 35 no longer has: the members the
 * app calls, handing each request on to Apache httpclient's DefaultHttpClient.
 */
public final class AndroidHttpClient {
	private static final int TIMEOUT_MS = 20000;

	private final DefaultHttpClient _client = new DefaultHttpClient();

	private AndroidHttpClient(String userAgent) {
		HttpProtocolParams.setUserAgent(_client.getParams(), userAgent);
		HttpConnectionParams.setConnectionTimeout(_client.getParams(), TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(_client.getParams(), TIMEOUT_MS);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return _client.execute(request);
	}

	/** Releases the connections; the client is not to be used after this. */
	public void close() {
		_client.getConnectionManager().shutdown();
	}
}
