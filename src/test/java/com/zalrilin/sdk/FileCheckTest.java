/*
 * Runs FileCheck and FileUtils against a local HTTP server that serves a version list and three
 * files from a map and records each requested path. The list's first line is the version and each
 * other line a path with an optional ?N; changed files are saved under 9133 in external storage
 * and versions recorded as JSON in 9133/1001.sdk. Handler codes are read back in order: 0, 1, 2
 * after downloading, 0, 3 when nothing changed, -1 last on failure.
 */
package com.zalrilin.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCheckTest {
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };

	private HttpServer server;
	private String url;
	private final Map<String, byte[]> served = new HashMap<String, byte[]>();
	private final List<String> requests = new ArrayList<String>();

	@Before
	public void setUp() throws IOException {
		// Files are saved under the external storage directory, so it is reported mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		served.put("/sdk/check/1001", "version=3\n/static/index.html\n/static/img/a.png?5\n/static/js/app.js?2\n".getBytes("UTF-8"));
		served.put("/static/index.html", "<html>hi</html>\n".getBytes("UTF-8"));
		served.put("/static/img/a.png", PNG);
		served.put("/static/js/app.js", "var a = 1;\n".getBytes("UTF-8"));
		// Port 0 lets the system choose a free port; url is built from the one chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {

			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				requests.add(path);
				byte[] body = served.get(path);
				// A path removed from served has no body, so its request ends in an error; tests
				// use this to make a download fail.
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static List<Integer> check(String serverUrl) {
		final List<Integer> progress = new ArrayList<Integer>();
		new FileCheck(new Handler(Looper.getMainLooper()) {

			public void handleMessage(Message msg) {
				progress.add(msg.what);
			}
		}).checkFile(serverUrl, serverUrl, "1001");
		// The handler runs on the main looper, so idling delivers the progress messages before the
		// list is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return progress;
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), name).toPath()), "UTF-8");
	}

	@Test
	public void checkDownloadsNewFilesAndRecordsVersions() throws Exception {
		assertEquals(Arrays.asList(0, 1, 2), check(url));
		// Text files come back with a leading U+FEFF byte order mark, while a.png below matches
		// its bytes exactly.
		assertEquals("\ufeff<html>hi</html>\n", read("9133/static/index.html"));
		assertEquals("\ufeffvar a = 1;\n", read("9133/static/js/app.js"));
		assertArrayEquals(PNG, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "9133/static/img/a.png").toPath()));
		JSONObject versions = new JSONObject(read("9133/1001.sdk"));
		assertEquals("version=3", versions.getString("version"));
		// A path without ?N records the whole first line, version=3, as its version.
		assertEquals("version=3", versions.getString("/static/index.html"));
		assertEquals("5", versions.getString("/static/img/a.png"));
		assertEquals("2", versions.getString("/static/js/app.js"));
	}

	@Test
	public void onlyChangedFilesAreDownloadedAgain() throws Exception {
		check(url);
		requests.clear();
		// Nothing changed, so only the version list is fetched and the result is 0 then 3.
		assertEquals(Arrays.asList(0, 3), check(url));
		assertEquals(Arrays.asList("/sdk/check/1001"), requests);

		requests.clear();
		served.put("/sdk/check/1001", "version=4\n/static/index.html\n/static/img/a.png?6\n/static/js/app.js?2\n".getBytes("UTF-8"));
		assertEquals(Arrays.asList(0, 1, 2), check(url));
		// With version=4 and a.png at ?6: index.html follows the first line and a.png's number
		// changed, so both are fetched; app.js stays at 2 and is not.
		assertEquals(Arrays.asList("/sdk/check/1001", "/static/index.html", "/static/img/a.png"), requests);
	}

	@Test
	public void unreachableServerCheckWithoutVersionOrFailedDownloadFails() throws Exception {
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		// Closing the socket frees a port that nothing listens on, so the connection is refused.
		closed.close();
		assertEquals(Arrays.asList(0, -1), check("http://127.0.0.1:" + closed.getLocalPort()));

		// 下载失败的文件不记为最新，下次检查再下载
		byte[] png = served.remove("/static/img/a.png");
		assertEquals(Arrays.asList(0, 1, -1), check(url));
		served.put("/static/img/a.png", png);
		assertEquals(Arrays.asList(0, 1, 2), check(url));
		assertArrayEquals(PNG, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "9133/static/img/a.png").toPath()));

		served.put("/sdk/check/1001", "/static/index.html\n".getBytes("UTF-8"));
		// A version list without a version line fails right after 0.
		assertEquals(Arrays.asList(0, -1), check(url));
	}

	@Test
	public void fileUtilsSavesWhereTheUrlSaysReportsWriteFailuresAndReadsUtf8() throws Exception {
		FileUtils files = new FileUtils();
		served.put("/static/data/a", PNG);
		// downFile returns 0 on success and saves the file under 9133 plus the url's path.
		assertEquals(0, files.downFile(url + "/static/data/a"));
		assertArrayEquals(PNG, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "9133/static/data/a").toPath()));

		// 目录位置已是文件：保存失败
		new File(Environment.getExternalStorageDirectory(), "9133/static").mkdirs();
		new File(Environment.getExternalStorageDirectory(), "9133/static/img").createNewFile();
		new File(Environment.getExternalStorageDirectory(), "9133/static/js").createNewFile();
		assertEquals(-1, files.downFile(url + "/static/img/a.png"));
		assertEquals(-1, files.downFile(url + "/static/js/app.js"));

		// The body comes back whole, newlines included.
		assertEquals("version=3\n/static/index.html\n/static/img/a.png?5\n/static/js/app.js?2\n", files.getStringFromUrl(url + "/sdk/check/1001", "appid=1001"));

		files.write2SDFromString("9133/cn.txt", "中文");
		// Chinese text round-trips, so writing and reading agree on UTF-8.
		assertEquals("中文", files.readSDFile("9133/cn.txt"));
	}
}
