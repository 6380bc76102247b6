package com.applimation.archive.domain.impl;

import java.io.Serializable;

/**
 * A parameter of an entity.
 */
public class EntityParamBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
