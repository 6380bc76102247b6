package com.applimation.command;

import java.io.Serializable;

/**
 * Base of the form commands of the data repository pages.
 */
public class DataRepositoryCommand implements Serializable {

	private static final long serialVersionUID = 1L;
}
