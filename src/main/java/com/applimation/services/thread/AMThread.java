package com.applimation.services.thread;

/**
 * A unit of work run by AMThreadQueueManager on one of its worker threads. A thread with parent
 * ids runs only after the threads of the same list with those ids have completed.
 */
public abstract class AMThread {

	private String name;
	private int id;
	private int[] parentIds;
	private boolean complete = false;

	/** Does the work; true when it ended normally. */
	public abstract boolean run();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int[] getParentIds() {
		return parentIds;
	}

	public void setParentIds(int[] parentIds) {
		this.parentIds = parentIds;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
