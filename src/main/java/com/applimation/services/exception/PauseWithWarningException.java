package com.applimation.services.exception;

/**
 * Thrown by a job step that finished with a warning the user must see: the job pauses after
 * the step instead of going on.
 */
public class PauseWithWarningException extends Exception {

	private static final long serialVersionUID = 1L;

	public PauseWithWarningException(String message) {
		super(message);
	}
}
