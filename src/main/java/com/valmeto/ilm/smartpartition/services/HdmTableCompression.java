/*
 * Drives an Oracle tablespace compression run for the tables of one module as a series of steps
 * that share state through the HdmPartitionGlobals singleton. FindTableSpaces must run first,
 * because it stores the tables, their tablespaces, the parallel degree and the logging and
 * compress options that every later step reads back. The later steps build SQL strings and hand
 * them to seedOrRunResults: rename the old tablespaces, create replacements from their DDL, alter
 * compression, move tables, partitions and LOBs, compress indexes, then drop the renamed
 * tablespaces. Rename and drop are linked by a TABLESPACE/TDI name mapping kept through
 * partitionTasks. With NOCOMPRESS, the rename, create and drop steps do nothing.
 */
package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;
import com.valmeto.ilm.smartpartition.utils.ModuleUtil;

import java.sql.Clob;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class HdmTableCompression extends BaseHdmJavaProgram
{
    static Logger logger = Logger.getLogger(HdmTableCompression.class);
    /**
     * The helpers are static, so every instance shares them, including the name mapping that
     * RenameExistingTablespaces records and DropTablespaces reads back.
     */
    static HdmPartitionTasks partitionTasks = new HdmPartitionTasks();
    static HdmRunRequestTasks requestTasks = new HdmRunRequestTasks();
    static HdmPartitionUtils partitionUtils = new HdmPartitionUtils();

    // Find Tablespace(s) for all the tables associated with the supplied module
    public void FindTableSpaces(String moduleName, String parallelDegree, String loggingOption) throws Exception {
        // Passing an empty compress option leaves whatever option is already stored in the globals
        // unchanged.
        FindTableSpaces(moduleName, parallelDegree, loggingOption, "");
    }
    
    // Find Tablespace(s) for all the tables associated with the supplied module
    public void FindTableSpaces(String moduleName, String parallelDegree, String loggingOption, String compressOption) throws Exception {
        HdmModules module = new Module().select(moduleName);
        // Integer.valueOf throws NumberFormatException on a non-numeric degree, before any table
        // is looked up.
        HdmPartitionGlobals.getInstance().setParallelDegree(Integer.valueOf(parallelDegree));
        HdmPartitionGlobals.getInstance().setLoggingOption(loggingOption);
        
        // get Module Tables
        Vector<HdmModuleTables> vTables = ModuleUtil.selectAllValidTables(module);
        if (vTables.isEmpty()) {
            throw new Exception("No module tables available.");
        }
        Vector<HdmManagedTables> vManagedTables = new Vector<HdmManagedTables>();
        for( int i = 0; i < vTables.size(); i++) {
            Integer tableId   = vTables.elementAt(i).getTableId();
            String tableOwner = vTables.elementAt(i).getTableOwner();
            String tableName  = vTables.elementAt(i).getTableName();
            int tableType     = vTables.elementAt(i).getTableType();
            // Only the id, owner, name and type are known here; the owner fills two constructor
            // slots and every other field stays null.
            vManagedTables.add( new HdmManagedTables(tableId,tableOwner,tableName,null,null,null,tableType,tableOwner,null,null,null,null,null,null,null));
        }
        // Must be stored before getTablespaces runs, because that method reads the managed tables
        // back from the globals rather than taking them as a parameter.
        HdmPartitionGlobals.getInstance().setManagedTables(vManagedTables);
        HdmPartitionGlobals.getInstance().setTablespaces(getTablespaces());
        if (!compressOption.isEmpty()) {
            // the Oracle specific "compress" options should match exactly with the keyword used in grammar (SQL)
            HdmPartitionGlobals.getInstance().setCompressOption( compressOption.equalsIgnoreCase("NO COMPRESS") ? "NOCOMPRESS" : compressOption );
        }
    }
    
    // Rename Existing Tablespace(s) for all the tables
    public void RenameExistingTablespaces() throws Exception {
        Vector<String> vTablespaces = HdmPartitionGlobals.getInstance().getTablespaces();
        Vector<String> vOut = null;
        String compressOption = HdmPartitionGlobals.getInstance().getCompressOption();
        
        // If compressOption is NOCOMPRESS then we do NOT need to perform below steps
        if (compressOption.equalsIgnoreCase("NOCOMPRESS"))
            return;
        vOut = new Vector<String>();
        for(int j=0; j<vTablespaces.size();j++) {
            String outString = null;
            String tablespaceName = vTablespaces.elementAt(j);
            boolean ok = partitionUtils.okToCompressOrNoCompress(tablespaceName,compressOption);
            if( ok) {
                // The old name is cut to at most 14 characters, then "_" and the next object
                // sequence value are appended. For example, USERS_DATA_TABLESPACE becomes
                // USERS_DATA_TAB_ followed by the sequence value, while a short name such as USERS
                // is kept whole.
                String newTablespaceName = tablespaceName.substring(0, (tablespaceName.length() > 14 ? 14 : tablespaceName.length())) + "_" + HdmUtil.getNextDbObjSequence();
                outString = String.format("alter tablespace %s rename to %s ",tablespaceName,newTablespaceName );
                // DropTablespaces later looks this mapping up by the original name to find which
                // renamed tablespace to drop, so a tablespace skipped here is never dropped.
                partitionTasks.addMapping("TABLESPACE", "TDI", tablespaceName, newTablespaceName);
                vOut.add(outString);
                // Get the mount point at the tablespace seeding time
                partitionUtils.getCurrentMountPoint(tablespaceName);
            }
        }
        // Only tablespaces that passed okToCompressOrNoCompress produce a statement; if none pass,
        // an empty array is passed on.
        partitionUtils.seedOrRunResults(vOut.toArray(new String[vOut.size()]),1);
    }

    // Create New Tablespace(s) for all the tables
    public void CreateNewTablespaces(String shrinkPercentage, String incrementBy) throws Exception {
        Vector<String> vOut = null;
        String compressOption = HdmPartitionGlobals.getInstance().getCompressOption();
        
        // If compressOption is NOCOMPRESS then we do NOT need to perform below steps
        if (compressOption.equalsIgnoreCase("NOCOMPRESS"))
            return;
        Vector<String> vTablespaces = HdmPartitionGlobals.getInstance().getTablespaces();
        vOut = new Vector<String>();
        for(int j=0; j<vTablespaces.size();j++) {
            String tablespaceName = vTablespaces.elementAt(j);
            boolean ok = partitionUtils.okToCompressOrNoCompress(tablespaceName,compressOption);
            if( ok) {
                // The mount point is always empty here, so constructTablespaceClause keeps each
                // datafile's directory and only renames the file and resizes it.
                vOut.add(constructTablespaceClause(tablespaceName, Integer.valueOf(shrinkPercentage), Integer.valueOf(incrementBy), ""));
            }
        }
        // Unlike the other steps, the create statements go through the priority variant of the
        // seeding call.
        partitionUtils.seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]),1);
    }
    
    // Alter and Compress existing Tablespace(s) for all the tables
    public void AlterTablespaceCompress() throws Exception {
        // This step has no NOCOMPRESS check and no okToCompressOrNoCompress filter, so
        // compressResult output is added for every tablespace found.
        Vector<String> vTablespaces = HdmPartitionGlobals.getInstance().getTablespaces();
        String compressOption = HdmPartitionGlobals.getInstance().getCompressOption();
        
        Vector<String> vOut = new Vector<String>();
        for(int j=0; j<vTablespaces.size();j++) {
            String outString = null;
            String tablespaceName = vTablespaces.elementAt(j);
            outString = partitionUtils.compressResult(tablespaceName,compressOption);
            vOut.add(outString);
        }
        partitionUtils.seedOrRunResults(vOut.toArray(new String[vOut.size()]),1);
    }
    
    // Compress tables into new Tablespace(s)
    public void CompressTables() throws Exception {
        // A missing logging option defaults to NOLOGGING for whole-table moves; partition moves
        // below carry no logging clause.
        String logging = HdmPartitionGlobals.getInstance().getLoggingOption() == null ? "NOLOGGING" : HdmPartitionGlobals.getInstance().getLoggingOption();
        Vector<String> vTablespaces = HdmPartitionGlobals.getInstance().getTablespaces();
        String compressOption = HdmPartitionGlobals.getInstance().getCompressOption();
        
        Vector<String> vOut = new Vector<String>();
        Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
        // Commands are grouped by tablespace in the order getTablespaces found them, and within
        // each tablespace by table order.
        for(int j=0; j<vTablespaces.size();j++) {
            // Loop over each tablespace and build a list of commands for all tables/partitions that exist in each tablespace
            String tablespaceName = vTablespaces.elementAt(j);
            for( int i=0; i<vTables.size();i++) {
                String outString = null;
                String tableOwner = vTables.elementAt(i).getTableOwner().toUpperCase();
                String tableName  = vTables.elementAt(i).getTableName().toUpperCase();
                // Only non-partitioned tables that currently sit in this tablespace match, so each
                // table yields at most one whole-table move per tablespace.
                String s = String.format(" select  tablespace_name "+
                " from    dba_tables "+
                " where   owner = upper('%s') "+
                " and     table_name = upper('%s') "+
                " and     partitioned = 'NO' "+
                " and     tablespace_name = '%s' "
                ,tableOwner,tableName,tablespaceName);
                SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
                List<?> list = query.list();
                for (Iterator<?> it = list.iterator(); it.hasNext();) {
                    it.next();
                    // Owner and table name are double-quoted in their upper-cased form, so the
                    // move addresses the exact upper-case identifiers.
                    outString = String.format(
                    " ALTER TABLE \""+tableOwner+"\".\""+tableName+"\""+
                    " MOVE %s TABLESPACE %s %s "
                    ,partitionUtils.getCompressOptionPerDB(compressOption),tablespaceName,logging);
                    // A duplicate move statement is added once, but the LOB move commands returned
                    // by MoveLob are appended every time without a duplicate check.
                    if( !vOut.contains(outString)) vOut.add(outString);
                    // Append the LOB move commands for the table
                    vOut.addAll(partitionTasks.MoveLob(tableOwner , tableName, "", tablespaceName));
                }
                // Partitions are matched per tablespace, so a table whose partitions are spread
                // over several tablespaces gets its partition moves under each of those
                // tablespaces.
                s = String.format(
                " select  partition_name "+
                " from    dba_tab_partitions "+
                " where   table_owner = upper('%s') "+
                " and     table_name = upper('%s') "+
                " and     tablespace_name = '%s' "
                ,tableOwner,tableName,tablespaceName);
                query = HibernateUtil.getSession().createSQLQuery(s);
                list = query.list();
                for (Iterator<?> it = list.iterator(); it.hasNext();) {
                    String partitionName = it.next().toString();
                    outString = String.format(
                    " ALTER TABLE \""+tableOwner+"\".\""+tableName+"\""+
                    " MOVE PARTITION \"%s\" %s TABLESPACE %s"
                    ,partitionName
                    ,partitionUtils.getCompressOptionPerDB(compressOption)
                    ,tablespaceName);
                    if( !vOut.contains(outString)) vOut.add(outString);
                    // Append the LOB move commands for the partition
                    vOut.addAll(partitionTasks.MoveLob(tableOwner , tableName, partitionName, tablespaceName));
                }
            }
        }
        // Seed or run the commands built in above loops
        partitionUtils.seedOrRunResults(vOut.toArray(new String[vOut.size()]),1);
    }
    
    // Compress table index for all the tables
    public void CompressTableIndexes() throws Exception {
        Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
        for( int i=0; i<vTables.size();i++) {
            // Each table gets two separate seeding calls, first for its indexes, then for its
            // global indexes with the stored compress option.
            partitionUtils.seedOrRunResults(partitionTasks.CompressIndexes(vTables.elementAt(i).getTableOwner(),vTables.elementAt(i).getTableName()),1);
            partitionUtils.seedOrRunResults(partitionTasks.CompressGlobalIndexes(vTables.elementAt(i).getTableOwner(),vTables.elementAt(i).getTableName(),HdmPartitionGlobals.getInstance().getCompressOption()),1);
        }
    }
    
    // Drop existing Tablespace(s) for all the tables
    public void DropTablespaces(String dropTablespaceFlag) throws Exception {
        // If the drop flag is "No" or compressOption is NOCOMPRESS then we do NOT need to perform below steps
        if( dropTablespaceFlag.compareToIgnoreCase("No") == 0 )
            return;
        String compressOption = HdmPartitionGlobals.getInstance().getCompressOption();
        if (compressOption.equalsIgnoreCase("NOCOMPRESS"))
            return;
        Vector<String> vTablespaces = HdmPartitionGlobals.getInstance().getTablespaces();
        Vector<String> vOut = new Vector<String>();
        for(int j=0; j<vTablespaces.size();j++) {
            String outString = null;
            String tablespaceName = vTablespaces.elementAt(j);
            boolean ok = partitionUtils.okToCompressOrNoCompress(tablespaceName,compressOption);
            if( ok) {
                String toDropTablespaceName = partitionTasks.getMapping("TABLESPACE", "TDI", tablespaceName);
                // A tablespace with no recorded mapping, for example one never renamed, is left
                // alone.
                if( toDropTablespaceName != null && !toDropTablespaceName.isEmpty() ) {
                    // The drop targets the renamed tablespace, not the listed name, and removes
                    // its contents and datafiles.
                    outString = String.format("drop tablespace %s including contents and datafiles ",toDropTablespaceName);
                    vOut.add(outString);
                    // Delete the mapping between the actual tablespace and the renamed tablespace
                    partitionTasks.deleteMapping("TABLESPACE", "TDI", tablespaceName);
                }
            }
        }
        // The mapping is deleted while the statements are being built, before they are seeded or
        // run.
        partitionUtils.seedOrRunResults(vOut.toArray(new String[vOut.size()]),1);
    }

    /**
     * Collects the distinct tablespace names used by the managed tables, in first-seen order and
     * across all tables at once.
     */
    private Vector<String> getTablespaces() throws Exception {
        // Loop over each table and get tablespace(s) for all associated tables and partitions, plus indexes
        Vector<String> vOut = new Vector<String>();
        Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
        for(int j=0; j<vTables.size(); j++) {
            String tableOwner = vTables.elementAt(j).getTableOwner().toUpperCase();
            String tableName  = vTables.elementAt(j).getTableName().toUpperCase();
            // The union covers non-partitioned tables, table partitions, non-partitioned indexes
            // of the three listed types, and the partitions of partitioned indexes of those types;
            // the union removes repeats within one table, and the contains check removes repeats
            // across tables.
            String s = String.format(
            " select  distinct tablespace_name "+
            " from    dba_tables "+
            " where   owner = upper('%s') "+
            " and     table_name = upper('%s') "+
            " and     partitioned = 'NO' "+
            " union " +
            " select  distinct tablespace_name "+
            " from    dba_tab_partitions "+
            " where   table_owner = upper('%s') "+
            " and     table_name = upper('%s') "+
            " union " +
            " select  distinct tablespace_name "+
            " from    dba_indexes "+
            " where   table_owner = upper('%s') "+
            " and     table_name = upper('%s') "+
            " and     index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') "+
            " and     partitioned = 'NO' "+
            " union " +
            " select  distinct b.tablespace_name "+
            " from    dba_indexes a, "+
            "         dba_ind_partitions b "+
            "where   a.table_owner = upper('%s') "+
            " and     a.table_name  = upper('%s') "+
            " and     a.partitioned = 'YES' "+
            " and     a.index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') "+
            " and     a.owner = b.index_owner "+
            " and     a.index_name = b.index_name "
            ,tableOwner,tableName,tableOwner,tableName,tableOwner,tableName,tableOwner,tableName);
            SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
            List<?> list = query.list();
            for (Iterator<?> it = list.iterator(); it.hasNext();) {
                Object row = it.next();
                // Null rows are skipped, so no null name reaches later steps that call methods on
                // each tablespace name.
                if (row != null && !vOut.contains(row.toString())) {
                    vOut.add( row.toString() );
                }
            }
        }
        return vOut;
    }

    /**
     * Builds a CREATE TABLESPACE statement from the live DDL of an existing tablespace, shrinking
     * each datafile size, recomputing NEXT and giving each datafile name a sequence suffix so the
     * new files differ from the existing ones.
     */
    private String constructTablespaceClause (String tablespaceName,int shrinkPercentage, int incrementBy,String mountPoint) throws Exception{
        Session session = HibernateUtil.getSession();
        String returnString = null;
        String tablespaceClause = "";
        String datafileClause = "";
        char fileSeparator  = HdmUtil.findFileSeparator();

        try {
        //build tablespace clause
        String format = "begin DBMS_METADATA.SET_TRANSFORM_PARAM(DBMS_METADATA.SESSION_TRANSFORM,'SQLTERMINATOR',true); end;";
        String s = String.format(" select  dbms_metadata.get_ddl('TABLESPACE', '%s') from dual ",tablespaceName);
        // The transform must be set in the same session before get_ddl runs, so that the DDL ends
        // with ";" and the split below can cut off everything from the first ";".
        SQLQuery query = session.createSQLQuery(format);
        query.executeUpdate();     
        query = session.createSQLQuery(s);
        List<?> list = query.list();
        for (Iterator<?> it = list.iterator(); it.hasNext();) {
            Object row = it.next();
            Clob ret = (Clob)row;
            returnString = ret.getSubString(1, (int) ret.length());
            if( returnString != null) {
                // Splitting with a limit of 2 keeps only the part before the first ";"; the
                // terminator is not added back later.
                String[] returnStringArray = returnString.split(";",2);
                returnString = returnStringArray[0];
                // Only the first "DATAFILE" splits the DDL, so the tablespace clause keeps the
                // original tablespace name unchanged and all datafile specifications stay in the
                // second part.
                String[] returnStrings = returnString.split("DATAFILE",2);
                tablespaceClause = returnStrings[0];
                datafileClause = returnStrings[1];
            }
        }
        // complete datafile clause
        String s2 = String.format(
        "select f.file_name, bytes, increment_by*p.value , p.value "+
        "  from dba_data_files f, "+
        " (SELECT value "+
        "        FROM v$parameter "+
        "        WHERE name = 'db_block_size') p "+
        " where f.tablespace_name = upper('%s') ",tablespaceName);
        SQLQuery query2 = session.createSQLQuery(s2);
        List<?> list2 = query2.list();
        for (Iterator<?> it2 = list2.iterator(); it2.hasNext();) {
            // Each row gives one datafile: its full name, its current size in bytes, its NEXT
            // increment converted from blocks to bytes by multiplying by the block size, and the
            // block size itself.
            Object[] row2 = (Object[]) (Object[])it2.next();
            String dataFile = row2[0].toString();
            long bytes = Long.valueOf(row2[1].toString());
            int increment = Integer.valueOf(row2[2].toString());
            int blockSize = Integer.valueOf(row2[3].toString());
            // Shrinks each datafile SIZE by the given percentage, using long arithmetic. For
            // example, 104857600 bytes at 50 gives 52428800. Only the first whole "SIZE <bytes>"
            // after this datafile's name in the DDL is replaced.
            int filePos = Math.max(datafileClause.indexOf("'" + dataFile + "'"), 0);
            datafileClause = datafileClause.substring(0, filePos) + datafileClause.substring(filePos).replaceFirst( String.format("SIZE %d(?!\\d)",bytes), String.format("SIZE %d", bytes*shrinkPercentage/100));
            // NEXT is recomputed in bytes from incrementBy units of 1024000 bytes, rounded down to
            // whole blocks using integer division. For example, incrementBy 10 with an 8192 block
            // size gives 10240000/8192*8192 = 10240000. The product is an int, so incrementBy must
            // stay at or below 2097.
            datafileClause = datafileClause.replace( String.format("NEXT %d",increment), String.format("NEXT %d", 1024000*incrementBy/blockSize*blockSize));
        
            // The file name is split at the last separator and the last dot. For example,
            // /u01/oradata/users01.dbf with "/" gives the path /u01/oradata and the file name
            // users01.
            String path = dataFile.substring(0, dataFile.lastIndexOf(fileSeparator) );
            String fileName = dataFile.substring(dataFile.lastIndexOf(fileSeparator)+1, dataFile.lastIndexOf(".") );
        
            // The directory is swapped only when both the path and the mount point are non-empty;
            // an empty mount point keeps the original directory.
            if( !path.isEmpty() && !mountPoint.isEmpty() )
                datafileClause = datafileClause.replace(path, mountPoint);
            // The sequence value is zero-padded to four digits, so users01 becomes users01_0042
            // for sequence 42; replace changes every occurrence of the name in the datafile
            // clause.
            datafileClause = datafileClause.replace(fileName, fileName+"_"+String.format("%04d",HdmUtil.getNextDbObjSequence()) );
        }
        
        } catch (Exception e) {
            // The stack trace is printed and the same exception is rethrown, so the caller still
            // sees the failure and no partial clause is returned.
            e.printStackTrace();
            throw e;
        }
        // The DATAFILE keyword removed by the split is put back between the two parts; the
        // statement carries no trailing ";".
        returnString = tablespaceClause + " DATAFILE " + datafileClause;
        return returnString;
    }
}
