/*
 * Kinds of step in a partition job, each with a fixed integer code from 0 to 35 that matches
 * declaration order. By name, the steps fall into groups: table-level steps, interim and shadow
 * copies, an update path with a shadow table and a sequence, and a redefinition path with start,
 * sync and finish steps. get maps a code back to a constant, and getAdapterByName maps a name
 * while ignoring case; both return null when nothing matches. toString returns the bare name, so
 * its output goes back through getAdapterByName.
 */
package com.valmeto.ilm.partition.constants;

public enum StepObjectType {

	/**
	 * Codes run without gaps from 0 to 35. A new constant needs the next unused code and a branch
	 * in both get and getAdapterByName, or both lookups return null for it.
	 */
	TABLE(0),
	CREATE_INTERIM(1),
	POPULATE_INTERIM(2),
	CREATE_SHADOW(3),
	POP_SHADOW(4),
	CHECK_SHADOW(5),
	DROP_REF_CONSTRAINTS(6),
	DROP_TABLE(7),
	RENAME_TABLE(8),
	PU_CONSTRAINT(9),
	OTHER_CONSTRAINT(10),
	INDEX(11),
	TRIGGER(12),
	TRIGGER_ENABLE(13),
	PRIVILEGES(14),
	/**
	 * Codes 15 to 20 hold the update-named steps, with UPDATE_ORIGINAL at 18 between the populate
	 * and drop steps.
	 */
	CREATE_SHADOW_UPDATE(15),
	CREATE_SEQUENCE_FOR_UPDATE(16),
	POP_SHADOW_UPDATE(17),
	UPDATE_ORIGINAL(18),
	DROP_SHADOW_UPDATE(19),
	DROP_SEQUENCE_SHADOW_UPDATE(20),
	/**
	 * Codes 21 to 35 hold the redefinition-named steps, interleaved with DROP_FUNCTION at 32 and
	 * DROP_SHADOW at 33.
	 */
	CREATE_SHADOW_REDEF(21),
	POP_SHADOW_REDEF(22),
	TRANSFORMATION_FUNCTION_REDEFINITION(23),
	CHECK_FUNCTION(24),
	SET_DML_PARALLEL_REDEFINITION(25),
	SET_QUERY_PARALLEL_REDEFINITION(26),
	START_REDEFINITION(27),
	COPY_DEPENDENT_OBJECT(28),
	SYNC_REDEFINITION(29),
	FINISH_REDEFINITION(30),
	REBUILD_INVALIDS(31),
	DROP_FUNCTION(32),
	DROP_SHADOW(33),
	DROP_SHADOW_REDEF(34),
	INDEX_REDEF(35);

	/**
	 * Integer code for the step, fixed at declaration; get reverses it.
	 */
	private int ordinalValue;
	private StepObjectType(int ordinalValue){
		this.ordinalValue = ordinalValue;
	}

	/**
	 * For every constant x, get(x.getOrdinalValue()) returns x.
	 */
	public int getOrdinalValue() {
		return ordinalValue;
	}
	
	/**
	 * Tests the constants in an order unrelated to their codes. Codes are unique, so that order
	 * never changes the result. For example, 27 returns START_REDEFINITION, and 36 or -1 returns
	 * null.
	 */
	public static StepObjectType get(int ordinalValue)
	{

		// The chain is not sorted by code, so search the whole chain before adding a branch.
		if( ordinalValue == TABLE.ordinalValue )
			return TABLE;
		if( ordinalValue == INDEX.ordinalValue )
			return INDEX;
		
		if( ordinalValue == PU_CONSTRAINT.ordinalValue )
			return PU_CONSTRAINT;
		if( ordinalValue == OTHER_CONSTRAINT.ordinalValue )
			return OTHER_CONSTRAINT;
		if( ordinalValue == TRIGGER.ordinalValue )
			return TRIGGER;
		if( ordinalValue == CREATE_INTERIM.ordinalValue )
			return CREATE_INTERIM;
		if( ordinalValue == POPULATE_INTERIM.ordinalValue )
			return POPULATE_INTERIM;
		if( ordinalValue == UPDATE_ORIGINAL.ordinalValue )
			return UPDATE_ORIGINAL;
		if( ordinalValue == CREATE_SHADOW.ordinalValue )
			return CREATE_SHADOW;
		
		// Update codes are split up: 15 to 17 are tested here, 18 earlier with UPDATE_ORIGINAL,
		// and 19 and 20 further down.
		if( ordinalValue == CREATE_SHADOW_UPDATE.ordinalValue )
			return CREATE_SHADOW_UPDATE;
		
		if( ordinalValue == POP_SHADOW_UPDATE.ordinalValue )
			return POP_SHADOW_UPDATE;
		if( ordinalValue == CREATE_SEQUENCE_FOR_UPDATE.ordinalValue )
			return CREATE_SEQUENCE_FOR_UPDATE;
		
		
		
		if( ordinalValue == POP_SHADOW.ordinalValue )
			return POP_SHADOW;
		
		if( ordinalValue == DROP_REF_CONSTRAINTS.ordinalValue )
			return DROP_REF_CONSTRAINTS;
		if( ordinalValue == DROP_TABLE.ordinalValue )
			return DROP_TABLE;
		if( ordinalValue == RENAME_TABLE.ordinalValue )
			return RENAME_TABLE;
		
		if( ordinalValue == REBUILD_INVALIDS.ordinalValue )
			return REBUILD_INVALIDS;
		if( ordinalValue == PRIVILEGES.ordinalValue )
			return PRIVILEGES;
		if( ordinalValue == CHECK_SHADOW.ordinalValue )
			return CHECK_SHADOW;
       
		if( ordinalValue == DROP_SHADOW_UPDATE.ordinalValue )
			return DROP_SHADOW_UPDATE;
		if( ordinalValue == DROP_SEQUENCE_SHADOW_UPDATE.ordinalValue )
			return DROP_SEQUENCE_SHADOW_UPDATE;
		
		if( ordinalValue == TRIGGER_ENABLE.ordinalValue )
			return TRIGGER_ENABLE;
		
		if( ordinalValue == TRANSFORMATION_FUNCTION_REDEFINITION.ordinalValue )
			return TRANSFORMATION_FUNCTION_REDEFINITION;
		
		
		// Redefinition codes are also split up: 27, 29 and 30 are tested here, 25, 26 and 28
		// below, 21, 22, 24, 34 and 35 near the end, and 23 just above.
		if( ordinalValue == START_REDEFINITION.ordinalValue )
			return START_REDEFINITION;
		if( ordinalValue == SYNC_REDEFINITION.ordinalValue )
			return SYNC_REDEFINITION;
		if( ordinalValue == FINISH_REDEFINITION.ordinalValue )
			return FINISH_REDEFINITION;
		if( ordinalValue == DROP_FUNCTION.ordinalValue )
			return DROP_FUNCTION;
		
		if( ordinalValue == DROP_SHADOW.ordinalValue )
			return DROP_SHADOW;
		
		if( ordinalValue == SET_DML_PARALLEL_REDEFINITION.ordinalValue )
			return SET_DML_PARALLEL_REDEFINITION;
		
		if( ordinalValue == SET_QUERY_PARALLEL_REDEFINITION.ordinalValue )
			return SET_QUERY_PARALLEL_REDEFINITION;
		if( ordinalValue == COPY_DEPENDENT_OBJECT.ordinalValue )
			return COPY_DEPENDENT_OBJECT;
		
		
		if( ordinalValue == CREATE_SHADOW_REDEF.ordinalValue )
			return CREATE_SHADOW_REDEF;
		if( ordinalValue == DROP_SHADOW_REDEF.ordinalValue )
			return DROP_SHADOW_REDEF;
		if( ordinalValue == POP_SHADOW_REDEF.ordinalValue )
			return POP_SHADOW_REDEF;
		if( ordinalValue == CHECK_FUNCTION.ordinalValue )
			return CHECK_FUNCTION;
		if( ordinalValue == INDEX_REDEF.ordinalValue )
			return INDEX_REDEF;
		
		
		
		// Reached only for codes outside 0 to 35, since each of the 36 codes has a branch above;
		// callers get null, not an exception.
		return null;
	}
	
	
	/**
	 * Compares the whole constant name while ignoring case, so "pop_shadow" gives POP_SHADOW. A
	 * null name matches nothing and falls through to null.
	 */
	public static StepObjectType getAdapterByName(String name)
	{

		// Because each match covers the whole name, branch order cannot matter even where one name
		// begins another, such as POP_SHADOW and POP_SHADOW_UPDATE.
		if( StepObjectType.TABLE.name().equalsIgnoreCase(name))
			return StepObjectType.TABLE;
		if( StepObjectType.INDEX.name().equalsIgnoreCase(name))
			return StepObjectType.INDEX;
		if( StepObjectType.PU_CONSTRAINT.name().equalsIgnoreCase(name))
			return StepObjectType.PU_CONSTRAINT;
		if( StepObjectType.OTHER_CONSTRAINT.name().equalsIgnoreCase(name))
			return StepObjectType.OTHER_CONSTRAINT;
		if( StepObjectType.TRIGGER.name().equalsIgnoreCase(name))
			return StepObjectType.TRIGGER;
		
		if( StepObjectType.TRIGGER_ENABLE.name().equalsIgnoreCase(name))
			return StepObjectType.TRIGGER_ENABLE;
		
		if( StepObjectType.CREATE_INTERIM.name().equalsIgnoreCase(name))
			return StepObjectType.CREATE_INTERIM;
		if( StepObjectType.UPDATE_ORIGINAL.name().equalsIgnoreCase(name))
			return StepObjectType.UPDATE_ORIGINAL;
		 if( StepObjectType.CREATE_SHADOW.name().equalsIgnoreCase(name))
				return StepObjectType.CREATE_SHADOW;
		 if( StepObjectType.CREATE_SHADOW_UPDATE.name().equalsIgnoreCase(name))
				return StepObjectType.CREATE_SHADOW_UPDATE;
		 if( StepObjectType.POP_SHADOW_UPDATE.name().equalsIgnoreCase(name))
				return StepObjectType.POP_SHADOW_UPDATE;
		 if( StepObjectType.CREATE_SEQUENCE_FOR_UPDATE.name().equalsIgnoreCase(name))
				return StepObjectType.CREATE_SEQUENCE_FOR_UPDATE;
		 
		 
		 // The drop steps for the update shadow sit here, away from code order, next to the other
		 // update branches.
		 if( StepObjectType.DROP_SHADOW_UPDATE.name().equalsIgnoreCase(name))
				return StepObjectType.DROP_SHADOW_UPDATE;
		 
		 if( StepObjectType.DROP_SEQUENCE_SHADOW_UPDATE.name().equalsIgnoreCase(name))
				return StepObjectType.DROP_SEQUENCE_SHADOW_UPDATE;
		 
		 
		if( StepObjectType.POPULATE_INTERIM.name().equalsIgnoreCase(name))
			return StepObjectType.POPULATE_INTERIM;
		if( StepObjectType.POP_SHADOW.name().equalsIgnoreCase(name))
			return StepObjectType.POP_SHADOW;
		if( StepObjectType.DROP_REF_CONSTRAINTS.name().equalsIgnoreCase(name))
			return StepObjectType.DROP_REF_CONSTRAINTS;
		if( StepObjectType.DROP_TABLE.name().equalsIgnoreCase(name))
			return StepObjectType.DROP_TABLE;
		if( StepObjectType.RENAME_TABLE.name().equalsIgnoreCase(name))
			return StepObjectType.RENAME_TABLE;
		if( StepObjectType.REBUILD_INVALIDS.name().equalsIgnoreCase(name))
			return StepObjectType.REBUILD_INVALIDS;
		if( StepObjectType.PRIVILEGES.name().equalsIgnoreCase(name))
			return StepObjectType.PRIVILEGES;
		if( StepObjectType.CHECK_SHADOW.name().equalsIgnoreCase(name))
			return StepObjectType.CHECK_SHADOW;
		if( StepObjectType.TRANSFORMATION_FUNCTION_REDEFINITION.name().equalsIgnoreCase(name))
			return StepObjectType.TRANSFORMATION_FUNCTION_REDEFINITION;
		
		
		
		// Start, sync and finish match by name here; the remaining redefinition names are tested
		// further down.
		if( StepObjectType.START_REDEFINITION.name().equalsIgnoreCase(name))
			return StepObjectType.START_REDEFINITION;
		if( StepObjectType.SYNC_REDEFINITION.name().equalsIgnoreCase(name))
			return StepObjectType.SYNC_REDEFINITION;
		if( StepObjectType.FINISH_REDEFINITION.name().equalsIgnoreCase(name))
			return StepObjectType.FINISH_REDEFINITION;
		if( StepObjectType.DROP_FUNCTION.name().equalsIgnoreCase(name))
			return StepObjectType.DROP_FUNCTION;
		
		
		if( StepObjectType.DROP_SHADOW.name().equalsIgnoreCase(name))
			return StepObjectType.DROP_SHADOW;
		
		if( StepObjectType.SET_DML_PARALLEL_REDEFINITION.name().equalsIgnoreCase(name))
			return StepObjectType.SET_DML_PARALLEL_REDEFINITION;
		
		
		if( StepObjectType.SET_QUERY_PARALLEL_REDEFINITION.name().equalsIgnoreCase(name))
			return StepObjectType.SET_QUERY_PARALLEL_REDEFINITION;
		
		if( StepObjectType.COPY_DEPENDENT_OBJECT.name().equalsIgnoreCase(name))
			return StepObjectType.COPY_DEPENDENT_OBJECT;
		
		
		if( StepObjectType.CREATE_SHADOW_REDEF.name().equalsIgnoreCase(name))
			return StepObjectType.CREATE_SHADOW_REDEF;
		if( StepObjectType.DROP_SHADOW_REDEF.name().equalsIgnoreCase(name))
			return StepObjectType.DROP_SHADOW_REDEF;
		if( StepObjectType.POP_SHADOW_REDEF.name().equalsIgnoreCase(name))
			return StepObjectType.POP_SHADOW_REDEF;
		if( StepObjectType.CHECK_FUNCTION.name().equalsIgnoreCase(name))
			return StepObjectType.CHECK_FUNCTION;
		if( StepObjectType.INDEX_REDEF.name().equalsIgnoreCase(name))
			return StepObjectType.INDEX_REDEF;
		// Reached for null and for any string that is not one of the 36 names, including a name
		// with spaces around it, because equalsIgnoreCase does not trim.
		return null;
	}
	
	/**
	 * Returning name() means concatenation and logging show the constant name, which
	 * getAdapterByName accepts back.
	 */
	@Override
	public String toString()
	{
		return this.name();
	}
	
}
