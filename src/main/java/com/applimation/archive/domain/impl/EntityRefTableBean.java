package com.applimation.archive.domain.impl;

import java.io.Serializable;

/**
 * A reference table of an entity.
 */
public class EntityRefTableBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
