/*
 * Holds a partition project and entity as package-visible fields, with no behavior.
 */
package com.valmeto.ilm.partition.command;

import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionProject;

public class IdentifyEntityCommand {

	PartitionProject project;
	PartitionEntity entity;

}
