package com.alnolix.webappl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a check on several threads at once and counts the runs that failed or threw.
 */
public final class Concurrently {
	public interface Check {
		boolean passes(int thread, int run) throws Exception;
	}

	public static int failures(int threads, int runs, Check check) throws InterruptedException {
		AtomicInteger failed = new AtomicInteger();
		Thread[] all = new Thread[threads];
		for (int t = 0; t < threads; t++) {
			int thread = t;
			all[t] = new Thread(() -> {
				for (int i = 0; i < runs; i++) {
					try {
						if (!check.passes(thread, i)) {
							failed.incrementAndGet();
						}
					} catch (Exception e) {
						failed.incrementAndGet();
					}
				}
			});
			all[t].start();
		}
		for (Thread thread : all) {
			thread.join();
		}
		return failed.get();
	}
}
