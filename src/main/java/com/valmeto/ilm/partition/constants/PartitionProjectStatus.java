/*
 * Lifecycle states of a partition project, each with a fixed integer code from 0 to 6 that matches
 * declaration order. get turns a code back into a constant and getAdapterByName does the same for
 * a name; both return null when nothing matches. toString gives the bare constant name, so its
 * output goes back through getAdapterByName.
 */
package com.valmeto.ilm.partition.constants;

public enum PartitionProjectStatus {
	IN_PROGRESS(0),
	DEFINED(1),
	RUNNING(2),
	SCRIPT_GENERATED(3),
	EXECUTED(4),
	ERROR(5),
	TERMINATED(6);

	/**
	 * Set once by the constructor and kept apart from ordinal(), so a code need not follow
	 * declaration order, though today it does.
	 */
	private int ordinalValue;
	private PartitionProjectStatus(int ordinalValue){
		this.ordinalValue = ordinalValue;
	}

	public int getOrdinalValue() {
		return ordinalValue;
	}

	/**
	 * Checks each constant in turn: 4 returns EXECUTED, while -1 or 7 returns null, so callers
	 * must handle null.
	 */
	public static PartitionProjectStatus get(int ordinalValue)
	{
		if( ordinalValue == IN_PROGRESS.ordinalValue )
			return IN_PROGRESS;
		if( ordinalValue == DEFINED.ordinalValue )
			return DEFINED;
		if( ordinalValue == TERMINATED.ordinalValue )
			return TERMINATED;
		if( ordinalValue == RUNNING.ordinalValue )
			return RUNNING;
		if( ordinalValue == SCRIPT_GENERATED.ordinalValue )
			return SCRIPT_GENERATED;
		if( ordinalValue == EXECUTED.ordinalValue )
			return EXECUTED;
		if( ordinalValue == ERROR.ordinalValue )
			return ERROR;

		return null;
	}


	/**
	 * Ignores case, so "running" gives RUNNING; null or an unknown name gives null, whereas
	 * valueOf would throw.
	 */
	public static PartitionProjectStatus getAdapterByName(String name)
	{
		if( PartitionProjectStatus.IN_PROGRESS.name().equalsIgnoreCase(name))
			return PartitionProjectStatus.IN_PROGRESS;
		if( PartitionProjectStatus.DEFINED.name().equalsIgnoreCase(name))
			return PartitionProjectStatus.DEFINED;

		if( PartitionProjectStatus.RUNNING.name().equalsIgnoreCase(name))
			return PartitionProjectStatus.RUNNING;

		if( PartitionProjectStatus.SCRIPT_GENERATED.name().equalsIgnoreCase(name))
			return PartitionProjectStatus.SCRIPT_GENERATED;

		if( PartitionProjectStatus.EXECUTED.name().equalsIgnoreCase(name))
			return PartitionProjectStatus.EXECUTED;

		if( PartitionProjectStatus.ERROR.name().equalsIgnoreCase(name))
			return PartitionProjectStatus.ERROR;
		if( PartitionProjectStatus.TERMINATED.name().equalsIgnoreCase(name))
			return PartitionProjectStatus.TERMINATED;
		return null;
	}

	@Override
	public String toString()
	{
		return this.name();
	}
}
