package unnamed;

import java.net.InetAddress;
import java.net.Socket;

/**
 * Runs the jobs the applet may not do on its own threads: opening sockets and starting threads.
 * Each job is a Task that a caller polls: status 0 while pending, 1 when done (result holds the
 * Socket or Thread) and 2 when it failed. Also holds the Java vendor and version.
 */
public class AppletLauncher implements Runnable {

	static String javaVendor;
	static String javaVersion;
	Task head;
	Task tail;
	Thread thread;
	boolean stopped;

	static class Task {
		Task next;
		// 1 opens a socket to host:value, 2 starts runnable at priority value.
		int type;
		int value;
		String host;
		Runnable runnable;
		public volatile int status;
		public volatile Object result;
	}

	AppletLauncher() {
		javaVendor = "Unknown";
		javaVersion = "1.6";
		try {
			javaVendor = System.getProperty("java.vendor");
			javaVersion = System.getProperty("java.version");
		} catch (Exception e) {
			;
		}
		this.stopped = false;
		this.thread = new Thread(this);
		this.thread.setPriority(10);
		this.thread.setDaemon(true);
		this.thread.start();
	}

	final synchronized Task queue(int type, int value, String host, Runnable runnable) {
		Task task = new Task();
		task.type = type;
		task.value = value;
		task.host = host;
		task.runnable = runnable;
		if (this.tail == null) {
			this.head = this.tail = task;
		} else {
			this.tail.next = task;
			this.tail = task;
		}
		this.notify();
		return task;
	}

	public final Task openSocket(String host, int port, int dummy) {
		return this.queue(1, port, host, null);
	}

	public final Task startThread(Runnable runnable, int priority, int dummy) {
		return this.queue(2, priority, null, runnable);
	}

	// Stops the worker and waits for it to end.
	public final void shutdown(int dummy) {
		synchronized (this) {
			this.stopped = true;
			this.notifyAll();
		}
		try {
			this.thread.join();
		} catch (InterruptedException e) {
			;
		}
	}

	public final void run() {
		while (true) {
			Task task;
			synchronized (this) {
				while (!this.stopped && this.head == null) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						;
					}
				}
				if (this.stopped) {
					return;
				}
				task = this.head;
				this.head = task.next;
				if (this.head == null) {
					this.tail = null;
				}
			}
			try {
				if (task.type == 1) {
					task.result = new Socket(InetAddress.getByName(task.host), task.value);
				} else {
					Thread thread = new Thread(task.runnable);
					thread.setDaemon(true);
					thread.start();
					thread.setPriority(task.value);
					task.result = thread;
				}
				task.status = 1;
			} catch (Throwable e) {
				task.status = 2;
			}
		}
	}
}
