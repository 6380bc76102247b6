/*
 * Gathers shared constants for segmentation work: attribute names, numeric process ids, lookup
 * codes, display names, flag and unit strings, SQL keyword strings, markers for an HDM id where
 * clause, and a palette of colour codes. Because it is an interface extending
 * InformiaArchiveConstants, every field is implicitly public static final, and any implementing
 * class sees these together with the inherited constants.
 */
package com.valmeto.ilm.smartpartition.constants;

import com.applimation.archive.constants.InformiaArchiveConstants;

public interface SmartPartitionConstants extends InformiaArchiveConstants {

	public static final String SET = "Set";
	public static final String GS = "GS";
	public static final String UNDERSCORE = "_";

	// lov constants
	public final static int LOV_CREATE_NEW_DEFAULT_SEGMENT = 1;
	public final static int LOV_CREATE_NEW_NON_DEFAULT_SEGMENTS = 3;
	public final static int LOV_CREATE_NEW_SEGMENT_BY_SPLITING_DEFAULT = 2;

	public final static String LOV_GET_STORED_PROCEDURES = "AUTO_ADVANCED_OPTION";

	/**
	 * These process ids pair by suffix with the LOV_ codes above: default is 1 and 3032, splitting
	 * is 2 and 3033, non-default is 3 and 3034, so neither group is declared in numeric order.
	 */
	public final static int CREATE_NEW_DEFAULT_SEGMENT = 3032;
	public final static int CREATE_NEW_NON_DEFAULT_SEGMENTS = 3034;
	public final static int CREATE_NEW_SEGMENT_BY_SPLITING_DEFAULT = 3033;
	public final static int CREATE_SEGMENT_GROUP_PROCESS_ID = 2727;

	/**
	 * Holds the same text as SEGMENT_SET_NAME further down, just as SOURCE_REP_ID equals
	 * SOURCE_REP, so either name of each pair matches the same key.
	 */
	public static final String SEGMENT_SET_NAME_ATTR_NAME = "SegmentSetName";
	public static final int GENERATE_MODULE_PROCESS_ID = 3000;
	/**
	 * A numeric id kept as a String, unlike the int process ids declared around it.
	 */
	public static final String ATTR_ID_DB_POLICY_TYPE = "1753";
	public static final String SOURCE_SEGMENT_NAME_ATTR_NAME = "SourceSegmentName";
	public final static String SOURCE_REP_ID = "SourceRep";
	public final static String USER_PREDEFINED_CONTEXT = "UsePreDefinedContext";
	public final static String NEW_MODULE_NAME = "NewSegmentationGroupName";
	public final static String POLICY_DIMENSION_NAME = "DataClassName";
	public final static String DELETE_OR_RENAME_OLD_MODULE = "DeleteOrRenameOldSegGrp";
	public static final int ORACLE_APPS_PFV_ID = 1;
	public static final String GATHER_STATS_PROGRAM_NAME = "AppsGatherStatsBySegmentationGroupName";
	/**
	 * Read as a java.text date pattern: two-digit day, abbreviated month name, four-digit year,
	 * 24-hour time to seconds, then the time zone letter z with no space before it.
	 */
	public static final String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ssz";

	public static final String SOURCE_REP = "SourceRep";
	public static final int COMPRESS_SEGMENT_PROCESS_ID =3030;
	/**
	 * Only one compress process id, 3030, is declared beside two display names; likewise 3031 sits
	 * beside both the read-only and the read-write names.
	 */
	public final static String COMPRESS_SGEMENT_DISPLAY_PROCESS_NAME = "OPS Compress Segment";
	public final static String UN_COMPRESS_SGEMENT_DISPLAY_PROCESS_NAME = "OPS UnCompress Segment";
	public static final String SEGMENATION_GROUP_NAME = "SegmentationGroupName";
	public static final String SEGMENT_COMPRESSION_OPTION = "SegmentCompressOption";
	public static final String REMOVE_OLD_TABLESPACES = "RemoveOldTablespaces";
	public static final String SEGMENT_SET_NAME = "SegmentSetName";
	public static final String LOGGING_OPTION = "LoggingOption";
	public static final String PARALLEL_DEGREE = "ParallelDegree";
	public static final String COMP = "COMP";
	public static final String RORW = "RORW";
	public static final int READONLY_SEGMENT_PROCESS_ID =3031;
	public final static String READONLY_SEGMENT_DISPLAY_PROCESS_NAME = "Make Segment Read Only";
	public final static String READ_WRITE_SEGMENT_DISPLAY_PROCESS_NAME = "Make Segment Read Write";
	public final static String READONLY_ONLY_OPTION = "ReadOnlyOption";

	public static final int MOVE_SEGMENT_TO_NEW_STORAGE_TIER_PROCESS_ID =2950;
	public final static String MOVE_SEGMENT_TO_NEW_STORAGE_TIER_DISPLAY_PROCESS_NAME = "Move Segment to New Storage Class";
	public static final String TABLE_SPACE_NAME = "TablespaceName";
	public static final String STORAGE_CLASS_NAME = "StorageClassName";
	public static final String REMOVE_OLD_FILES = "RemoveOldFiles";

	/**
	 * Unit suffixes from bytes to terabytes, each a plain string with no multiplier attached.
	 */
	public final static String BYTES = "B";
	public final static String KILOBYTES = "KB";
	public final static String MEGABYTES = "MB";
	public final static String GIGABYTES = "GB";
	public final static String TERABYTES = "TB";

	public final static String ON = "ON";
	public final static String OFF = "OFF";

	public final static String DB_POLICY_TYPE = "DB_POLICY_TYPE";
	public static final String GATHER_STATS_OPTION = "GATHER_STATS_OPTION";
	public static final String APPS_GATHER_STATS_OPTION = "APPS_GATHER_STATS_OPTION";
	public static final String BITMAP_INDEX_OPTION = "BITMAP_INDEX_OPTION";
	public static final String INDEX_OPTION = "INDEX_OPTION";

	/**
	 * Two spellings of yes and no are kept, full words here and single letters below, so code must
	 * pick the form its data uses.
	 */
	public final static String YES = "Yes";
	public final static String NO = "No";

	public final static String Y = "Y";
	public final static String N = "N";

	public final static String IS_NAME_UNIQUE = "ISNAMEUNIQUE";
	public final static String IS_SEQUENCE_UNIQUE = "ISSEQUENCEUNIQUE";

	public static final String ENABLE_ACCESS_POLICY_PROGRAM = "EnableAccessPolicy";
	public static final String DISABLE_ACCESS_POLICY_PROGRAM = "DisableAccessPolicy";

	public final static Integer SEQUENCE_ONE = 1;
	public final static String STATUS_PENDING = "Pending";
	public final static String DEFAULT = "DEFAULT";
	public final static String DATE = "DATE";
	public final static String ENABLE_SMART_PARTITIONING = "ENABLE_SMART_PARTITIONING";
	public final static String VPD_RULE_CATEGORY_DEFAULT = "Default";
	/**
	 * SQL keywords and punctuation as bare strings without surrounding spaces, so any text built
	 * from them has to add its own separators.
	 */
	public final static String TABLE = "TABLE";
	public final static String AS = "AS";
	public final static String INSERT = "INSERT";
	public final static String INTO = "INTO";
	public final static String SELECT = "SELECT";
	public final static String FROM = "FROM";
	public final static String DIMENSION_RULE_ID = "DIMENSION_RULE_ID";
	public final static String BUSINESS_RULE_ID = "BUSINESS_RULE_ID ";
	public final static String WHERE = "WHERE";
	public final static String UPDATE = "UPDATE";
	public final static String EQUALS = "=";
	public final static String LEFT_PARANTHESIS = "(";
	public final static String RIGHT_PARANTHESIS = ")";
	public final static String DASH = "-";
	public final static String MAX = "MAX";
	public final static String PRE_PROCESS_BUSSINESS_RULES = "PreprocessBusinessRules";
	public final static String DROP_PRE_PROCESS_BUSSINESS_RULES_INTERIM = "DropPreprocessBusiRuleInterimTables";
	/**
	 * The literal 00 is octal, which still equals 0; like SEQUENCE_ONE and ONE to FOUR it is a
	 * boxed Integer rather than an int.
	 */
	public final static Integer ZERO = 00;
	public final static String TABLESPACE_PARAM_NAME = "temp_opt_idx_tablespace";
            public final static String OR = "OR";
            public final static String REPLACE = "REPLACE";
            public final static String VIEW = "VIEW";
            public final static Integer ONE=1;
            public final static Integer TWO=2;
            public final static Integer THREE=3;
            public final static Integer FOUR=4;

            
            
            
            /**
             * Start and end markers for an HDM id where clause; the start marker opens with the
             * SQL line-comment prefix "--", and HDM_ID_LIST is a dollar-delimited placeholder
             * token.
             */
            public final static String HDM_ID_WHERE_CLAUSE_START= "--<NEW_SEG>";
            public final static String HDM_ID_WHERE_CLAUSE_END= "</NEW_SEG>";
            public final static String HDM_ID_LIST= "$HDM_ID_LIST$";  
                        
            
             /**
              * Nineteen colour codes, each in #RRGGBB hex form; any code indexing this array must
              * stay below its length of 19.
              */
             public final static String [] hexColorCodesArray={"#4682B4","#9ACD32","#FF6347","#E9967A","#DB7093","#F08080","#FFFF00","#A52A2A",
        "#6A5ACD","#DAA520","#FF69B4","#5F9EA0","#DEB887","#8FBC8F","#808080","#E65B77","#59B200","#9366B4","#00B2B2"};

    
}
