package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * Base class of the application's domain beans.
 */
public class DomainImpl implements Serializable {

	private static final long serialVersionUID = 1L;
}
