package com.applimation.services.thread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

/**
 * Runs AMThreads on a pool of worker threads and keeps the names of those queued or running.
 */
public class AMThreadQueueManager {

	private static Logger logger = Logger.getLogger(AMThreadQueueManager.class);

	private static final Map<AMThread, Future<?>> queued = new LinkedHashMap<AMThread, Future<?>>();

	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count = 0;

		public synchronized Thread newThread(Runnable runnable) {
			Thread worker = new Thread(runnable, "AMThreadQueue-" + (++count));
			worker.setDaemon(true);
			return worker;
		}
	});

	/** Starts the thread's run() and returns at once. */
	public static void queueThread(final AMThread thread) {
		synchronized (queued) {
			queued.put(thread, pool.submit(new Runnable() {
				public void run() {
					try {
						thread.run();
					} catch (RuntimeException e) {
						logger.error("Thread " + thread.getName() + " failed", e);
					} finally {
						synchronized (queued) {
							queued.remove(thread);
						}
					}
				}
			}));
		}
	}

	/**
	 * Runs the threads of the list in order on one worker thread, so that what a thread keeps for
	 * its thread (e.g. in a ThreadLocal) reaches the next, and returns when all have finished. A
	 * thread whose parent in this list did not complete is not run.
	 */
	public static void queueThreadList(final List<AMThread> threadList) {
		Future<?> list = pool.submit(new Runnable() {
			public void run() {
				Set<Integer> failedIds = new HashSet<Integer>();
				for (AMThread thread : threadList) {
					if (hasFailedParent(thread, failedIds)) {
						logger.info("Thread " + thread.getName() + " not run: a parent thread did not complete");
						failedIds.add(thread.getId());
						continue;
					}
					synchronized (queued) {
						queued.put(thread, null);
					}
					try {
						thread.run();
					} catch (RuntimeException e) {
						logger.error("Thread " + thread.getName() + " failed", e);
					} finally {
						synchronized (queued) {
							queued.remove(thread);
						}
					}
					if (!thread.isComplete()) {
						failedIds.add(thread.getId());
					}
				}
			}
		});
		try {
			list.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			logger.error("Thread list failed", e.getCause());
		}
	}

	/** Waits until every thread of the list that was queued has finished running. */
	public static void monitorThreadListAsynch(List<AMThread> threadList) {
		for (AMThread thread : threadList) {
			waitFor(thread);
		}
	}

	/** Names of the threads queued or running. */
	public static ArrayList<String> getAllThreadList() {
		ArrayList<String> names = new ArrayList<String>();
		synchronized (queued) {
			for (AMThread thread : queued.keySet()) {
				names.add(thread.getName());
			}
		}
		return names;
	}

	private static boolean hasFailedParent(AMThread thread, Set<Integer> failedIds) {
		if (thread.getParentIds() != null) {
			for (int parentId : thread.getParentIds()) {
				if (failedIds.contains(parentId)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void waitFor(AMThread thread) {
		Future<?> future;
		synchronized (queued) {
			future = queued.get(thread);
		}
		if (future == null) {
			return;
		}
		try {
			future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			logger.error("Thread " + thread.getName() + " failed", e.getCause());
		}
	}
}
