package com.rentalio.services;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in (stubs/server/server.py) once per JVM unless its port already answers. */
public final class StubServer {

	public static final int PORT = 8089;
	private static Process process;

	private StubServer() {
	}

	public static synchronized void start() throws Exception {
		if (answers()) {
			return;
		}
		if (process == null) {
			process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(PORT))
					.directory(new File(System.getProperty("user.dir"))).inheritIO().start();
			final Process started = process;
			// Gone before the next test JVM starts, which then starts its own.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				started.destroy();
				try {
					started.waitFor(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}));
		}
		for (int i = 0; i < 100 && !answers(); i++) {
			Thread.sleep(100);
		}
		if (!answers()) {
			throw new IllegalStateException("server stand-in did not start on port " + PORT);
		}
	}

	private static boolean answers() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + "/").openConnection();
			c.setConnectTimeout(300);
			c.getResponseCode();
			c.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until done reports true, for at most a minute, even while an animation keeps asking for frames. */
	public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(1);
		while (!done.getAsBoolean() && System.nanoTime() < end) {
			// The tasks due now, as idle() runs them, but a thousand at most a round: an animation that never ends
			// (each frame moves the clock on by one frame) would keep idle() from returning.
			for (int task = 0; task < 1000 && !shadowOf(getMainLooper()).isIdle(); task++) {
				shadowOf(getMainLooper()).runOneTask();
			}
			Thread.sleep(10);
		}
	}
}
