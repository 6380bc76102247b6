/*
 * Holds one default column data type as SQL text that starts with a space.
 */
package com.valmeto.ilm.partition.constants;

public class PartitionStringConstants {

	  public static String DEFAULT_COLUMN_DATATYPE = " VARCHAR2 (100)";
}
