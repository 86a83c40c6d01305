package com.quadalia.fightback.service;

import android.util.Log;

import java.util.Vector;

/**
 * Runs queued tasks one at a time, in insertion order, on one thread started by the constructor.
 */
public class TaskWorker implements Runnable {

	private  Vector<Task> queue;
	private boolean quit=false;

	public TaskWorker() {
		queue = new Vector<Task>();
		new Thread(this).start();
	}

	/**
	 * The task stays queued while it runs. run removes it only after doTask returns.
	 */
	private Task getNext() {
		Task task = null;
		if (!queue.isEmpty()) {
			task = queue.firstElement(); 
		}
		return task;
	}
	
	@Override
	public void run() {
		while(!quit) {
			Task task = this.getNext();
			if (task!=null) {
				task.doTask();
				Log.e("Tara", "remove task" + task.toString());
				queue.removeElement(task);
			} else {
				synchronized(queue) {
					try {
						// Blocks until addTask or quit calls notify, unless one of them already ran
						// since the queue was found empty.
						if (queue.isEmpty() && !quit)
							queue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public void addTask(Task task) {
		synchronized(queue) {
			// Tasks added after quit are dropped.
			if (!quit) {
				queue.addElement(task);
				queue.notify();
			}
		}
	}
	
	public void quit() {
		synchronized(queue) {
			quit = true;
			queue.notify(); // wake the waiting worker so it can exit
		}
	}
}
