/*
 * Integration tests that send requests to a servlet on localhost port 8080 and compare each
 * response body with an expected text. One helper reads the whole body, another builds the
 * expected text, and the tests check a single GET and two concurrent POSTs.
 */
import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class SimpleServletIT {

	static String call(String method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:8080/simple-servlet/SimpleServlet").openConnection();
		conn.setRequestMethod(method);
		try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
			// The "\A" delimiter matches only at input start, so next() returns the entire body as
			// one token.
			return in.useDelimiter("\\A").next();
		}
	}

	static String expected() {
		// Expected text is one header line plus 1000 identical lines, all CRLF-terminated.
		StringBuilder lines = new StringBuilder("connection created\r\n");
		for (int i=0; i<1000; i++) {
			lines.append("message sent\r\n");
		}
		return lines.toString();
	}

	@Test
	public void getSendsThousandMessages() throws Exception {
		assertEquals(expected(), call("GET"));
	}

	@Test
	public void concurrentPostsEachGetTheirOwnOutput() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(2);
		Future<String> first = pool.submit(() -> call("POST"));
		Future<String> second = pool.submit(() -> call("POST"));
		// get() blocks until that request finishes; matching the full text shows neither body
		// holds the other's lines.
		assertEquals(expected(), first.get());
		assertEquals(expected(), second.get());
		pool.shutdown();
	}
}
