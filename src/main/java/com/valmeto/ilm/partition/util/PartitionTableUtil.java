/*
 * Turns SQL text into data and back. parseTableAliases splits a comma-separated FROM clause into a
 * map from bare table name to alias. getCreateTableScript assembles a CREATE TABLE statement from
 * column metadata and quotes the table and every column name. The two static methods share only
 * the class logger and can be called in any order. main feeds a sample FROM clause through
 * parseTableAliases and prints each pair.
 */
package com.valmeto.ilm.partition.util;

import com.applimation.archive.domain.impl.InterimTableClauseBean;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class PartitionTableUtil {
	
	static Logger logger = Logger.getLogger(PartitionTableUtil.class);
	
	/**
	 * Keys are table names with any schema prefix and surrounding quotes removed. Two entries
	 * naming the same table therefore keep only the later alias. An entry without an alias maps
	 * the table to itself.
	 */
	public static Map<String, String> parseTableAliases(InterimTableClauseBean interimTableClauseBean) {
		logger.info("Entering parseTableAliases of PartitionTableUtil");
		Map<String, String> tableAliasesMap = new HashMap<String, String>();
		
		String fromClause = interimTableClauseBean.getFromClause();
		// CRLF is replaced before a lone LF so that a Windows line break becomes a single space,
		// not a stray carriage return plus a space. This lets a clause split across lines still
		// separate names from aliases on a space.
		fromClause = StringUtil.replaceAll(fromClause, "\r\n", " ");
		fromClause = StringUtil.replaceAll(fromClause, "\n", " ");
		StringTokenizer fromTokens = new StringTokenizer(fromClause, ",");
		
		while(fromTokens.hasMoreTokens()){
			String tableFrom = fromTokens.nextToken().trim();
			// Only the text after the first dot is kept, which drops the schema qualifier.
			if(tableFrom.contains("."))
				tableFrom = tableFrom.substring(tableFrom.indexOf(".")+1, tableFrom.length());
			
			System.out.println("tableFrom : "+tableFrom+"-"+ tableFrom.indexOf("\"", 2));
			String tableName = "";
			String alias = "";
			// A quoted name may contain spaces, so it ends at the next quote, searched from index
			// 2 past the opening one. For "CUSTOMER SPACE" D the closing quote is at index 15,
			// which gives the name CUSTOMER SPACE and, after trimming, the alias D.
			if(tableFrom.startsWith("\"") && tableFrom.indexOf("\"", 2) > -1) {
				tableName = tableFrom.substring(1, tableFrom.indexOf("\"", 2));
				System.out.println("tableName0 : "+tableName);
				alias = tableFrom.substring(tableFrom.indexOf("\"", 2)+1, tableFrom.length());
				System.out.println("alias : "+alias);
			}else if(tableFrom.contains(" ")){
				tableName = tableFrom.substring(0, tableFrom.indexOf(" "));
				alias = tableFrom.substring(tableFrom.indexOf(" ")+1, tableFrom.length());
			}else{
				tableName = tableFrom;
			}
			alias = alias.trim();
			if(alias.length()==0)
				alias = tableName;
			tableName = StringUtil.removeSurroundedQuotes(tableName);
			alias = StringUtil.removeSurroundedQuotes(alias);
			tableAliasesMap.put(tableName, alias);
		}
		for(String tableAlString: tableAliasesMap.keySet()){
			System.out.println("TableName "+ tableAlString);
			System.out.println("TableAlias "+ tableAliasesMap.get(tableAlString));
		}
		
		return tableAliasesMap;
	}
	
	/**
	 * Builds schema."TABLE"("COL" TYPE (len,scale) constraints,...) with columns in columnList
	 * order. A null schemaName leaves the table name unqualified.
	 */
	public static String getCreateTableScript(String tableName,String schemaName, List<ColumnBean> columnList, String defaultColumn, String defaultHeader, boolean singleTableEntity) {
		
		logger.info("************* in PartitionTableUtil tableName = "+tableName);
		
		StringBuffer createStatementBuffer = new StringBuffer("CREATE TABLE ");
		if(schemaName!=null){
			createStatementBuffer.append(schemaName);
			createStatementBuffer.append(".");
		}
			
		createStatementBuffer.append(StringUtil.surroundWithQuotes(tableName));
		createStatementBuffer.append("(");
		
		for(ColumnBean columnBean: columnList){
			logger.info("column Name : "+columnBean.getColumnName());
			createStatementBuffer.append("\"").append(columnBean.getColumnName());
			createStatementBuffer.append("\" ");
			
			if(columnBean.isFormulaColumn() && columnBean.getFormula() != null){
				String type = getFormulaColumnSyntax(columnBean);
				createStatementBuffer.append(type);
				
			} else {
			
				if(columnBean.getColumnTypeOwner()!=null && columnBean.getColumnTypeOwner().trim().length()>0)
					createStatementBuffer.append(columnBean.getColumnTypeOwner()).append(".");
				
				createStatementBuffer.append(columnBean.getColumnType());
				
				// A type containing INTERVAL gets no length or scale suffix. For other types,
				// length 10 with scale 2 gives " (10,2)", length 10 with scale 0 gives " (10)",
				// and a length of zero or less adds nothing.
				if(!columnBean.getColumnType().contains("INTERVAL")){
					long length = columnBean.getLength();
					
					// A NUMBER with no length gets only a trailing space, so no precision is
					// written.
					if(length <= 0 && columnBean.getColumnType().equalsIgnoreCase("NUMBER"))
						createStatementBuffer.append(" ");
					
					if(length > 0){
						
						createStatementBuffer.append(" (");
						createStatementBuffer.append(length);
					}
					int scale = columnBean.getScale();
					if(length > 0 && scale > 0){
						createStatementBuffer.append(",");
						createStatementBuffer.append(scale);
					}
					if(length > 0){
						createStatementBuffer.append(")");
					}
					
				}
			}
			
			// A primary key is always written as NOT NULL, so the nullable flag is consulted only
			// for the other columns.
			if(columnBean.isPrimaryKey()){
				createStatementBuffer.append(" NOT NULL PRIMARY KEY");
			} else if(!columnBean.isNullable()){
				createStatementBuffer.append(" NOT NULL");
			}
			
			// The default is added only when singleTableEntity is false and the column matches
			// defaultColumn, ignoring case. String.valueOf turns a null defaultHeader into the
			// text null.
			if(!singleTableEntity && columnBean.getColumnName().equalsIgnoreCase(defaultColumn)){
				//set default column, escaping quotes in the literal
				createStatementBuffer.append(" DEFAULT '"+String.valueOf(defaultHeader).replace("'", "''")+"' ");
			}
			createStatementBuffer.append(",");
		}
		logger.info("create Statement : "+createStatementBuffer.toString());
		// Every column appends a trailing comma, and the last one is cut here before the closing
		// parenthesis. columnList must not be empty: with no columns there is no comma,
		// lastIndexOf returns -1, and substring(0, -1) throws.
		String createStatement = createStatementBuffer.substring(0, createStatementBuffer.lastIndexOf(","));
		createStatement=createStatement+ ")";
		return createStatement;
		
	}

	/**
	 * Supplies the text that getCreateTableScript writes for a formula column in place of type,
	 * length and scale; here it returns null.
	 */
	protected static String getFormulaColumnSyntax(ColumnBean columnBean) {
		return null;
	}
	
	
	
	public static void main(String[] args) {
		PartitionTableUtil putilObj = new PartitionTableUtil();
		InterimTableClauseBean interim = new InterimTableClauseBean();
		interim.setFromClause("LOYALTY_PARTITION.\"CUSTOMER\" A, LOYALTY_PARTITION.TICKET B, LOYALTY_PARTITION.CUSTOMER$ C, LOYALTY_PARTITION.\"CUSTOMER SPACE\" D");
		Map<String, String> tableAliasesMap = parseTableAliases(interim); 
		
		
		for(Map.Entry<String, String> record: tableAliasesMap.entrySet()){
			System.out.println(record.getKey()+"-"+ record.getValue());
		}
	}

}
