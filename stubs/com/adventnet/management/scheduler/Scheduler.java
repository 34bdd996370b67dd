// Stand-in for the host server's scheduler: a thread that runs each task once at its time, on a
// pool of its own worker threads.
package com.adventnet.management.scheduler;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Scheduler extends Thread
{
	private Vector tasks = new Vector();
	private Vector times = new Vector();
	private ExecutorService workers;

	private Scheduler(String name, int threads) {
		super(name);
		workers = Executors.newFixedThreadPool(threads);
	}

	public static Scheduler createScheduler(String name, int threads) {
		return new Scheduler(name, threads);
	}

	/** Runs the task once, at the given time in milliseconds (at once when that time is past). */
	public synchronized void scheduleTask(Runnable task, long atMillis) {
		int i = 0;
		while (i < times.size() && ((Long)times.get(i)).longValue() <= atMillis) {
			i++;
		}
		tasks.add(i, task);
		times.add(i, new Long(atMillis));
		notifyAll();
	}

	public void run() {
		while (true) {
			Runnable task;
			synchronized (this) {
				try {
					while (tasks.isEmpty() || ((Long)times.get(0)).longValue() > System.currentTimeMillis()) {
						wait(tasks.isEmpty() ? 0 : ((Long)times.get(0)).longValue() - System.currentTimeMillis());
					}
				} catch (InterruptedException e) {
					workers.shutdown();
					return;
				}
				task = (Runnable)tasks.remove(0);
				times.remove(0);
			}
			workers.execute(task);
		}
	}
}
