/*
 * Exercises the source pages with one PartitionWeb session per test, checking their command
 * models, their redirects and the repository rows they write. register() drives the source form as
 * a user does. A getPlatforms post loads the platform's attribute list, and a GET reads that list
 * back. fields() then fills the list into the final submit, and the new REP_ID is read by name.
 * Tests that need a partitioned table write rows into the sample database's SYS dictionary tables
 * over JDBC and delete them again in finally.
 */
package com.valmeto.ilm.partition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.web.servlet.ModelAndView;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.partition.command.DefinePartitionCommand;
import com.valmeto.ilm.partition.command.GetTablesAjaxCommand;
import com.valmeto.ilm.partition.command.ManageTableViewCommand;
import com.valmeto.ilm.partition.command.PartitionSourceCommand;
import com.valmeto.ilm.partition.command.PartitionSourceViewCommand;
import com.valmeto.ilm.partition.command.SourceDetailViewCommand;
import com.valmeto.ilm.partition.domain.EntityStatistics;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.TableStatistics;

import testsupport.PartitionWeb;
import testsupport.SampleSource;

/**
 * Sources, entities and tables through the configured controllers: register a source, the
 * source list, the entity view, the table view and its lists, the validation page.
 */
public class SourcePagesTest {

	private AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private PartitionWeb web;
	private int repId;

	@Before
	public void signIn() throws Exception {
		repId = SampleSource.repositoryId();
		web = new PartitionWeb();
	}

	/** Registers a source on the sample database through the source page; returns its id. */
	private int register(String name) throws Exception {
		web.get("/partitionSource.htm");
		// getPlatforms with platform 1 fills the attribute list for that platform; the name posted
		// here is later read back from the bean.
		web.post("/partitionSource.htm", "dataRepositoryDefBean.repositoryName", name,
				"dataRepositoryDefBean.platformId", "1", "dataRepositoryDefBean.submitType", "getPlatforms");
		// Read back to learn which attributes the form expects, and in what order.
		DataRepositoryDefBean bean = ((PartitionSourceCommand) web.get("/partitionSource.htm").getModel().get("command"))
				.getDataRepositoryDefBean();
		// Connection values keyed by attribute name; any attribute not named keeps the value the
		// form already shows.
		Map<String, String> values = new HashMap<String, String>();
		values.put("HOST", "localhost");
		values.put("PORT", "1521");
		values.put("SID", SampleSource.SID);
		values.put("APPS_USERNAME", "APPS");
		values.put("STAGING_USERNAME", "STAGING");
		values.put("PRODUCT_FAMILY_VERSION_ID", "1");
		// A successful save redirects back to the source form.
		assertEquals("redirect:/partitionSource.htm?fromProject=false", web.post("/partitionSource.htm", fields(bean, values)).getViewName());
		// The name is unique through nanoTime, so the query finds one row.
		return home.queryForInt("SELECT REP_ID FROM AM_DATA_REPOSITORIES WHERE REP_NAME = ? AND PRODUCT_ID = 3 AND REP_TYPE_ID = 1", name);
	}

	/** The source form's fields as a user saves it: the attribute values (from values where given), passwords, name and Save. */
	private static String[] fields(DataRepositoryDefBean bean, Map<String, String> values) {
		// The passwords are added to the caller's map, so every call changes that map.
		values.put("APPS_PASSWORD", "apps");
		values.put("STAGING_PASSWORD", "staging");
		List<RepositoryAttributeBean> attributes = bean.getRepositoryBeanList();
		// Two slots per attribute plus four for the name and the submit type; 10 attributes, for
		// example, give 24 entries.
		String[] params = new String[attributes.size() * 2 + 4];
		for (int i = 0; i < attributes.size(); i++) {
			// The indexed names bind each value to the attribute at the same list position.
			params[2 * i] = "dataRepositoryDefBean.repositoryBeanList[" + i + "].attributeValue";
			String value = values.get(attributes.get(i).getAttributeName());
			params[2 * i + 1] = value != null ? value : attributes.get(i).getAttributeValue();
		}
		params[params.length - 4] = "dataRepositoryDefBean.repositoryName";
		params[params.length - 3] = bean.getRepositoryName();
		params[params.length - 2] = "dataRepositoryDefBean.submitType";
		// submit is the submit type of Save, in contrast to getPlatforms.
		params[params.length - 1] = "submit";
		return params;
	}

	@Test
	public void registeringASourceStoresItWithItsAttributes() throws Exception {
		int id = register("SRC_" + System.nanoTime());
		// ATTR_SEQ <= 8 counts only the values of the first eight mapped attributes.
		assertEquals(8, home.queryForInt("SELECT COUNT(*) FROM AM_DATA_REP_ATTR_VALUES V, AM_DATA_REP_MAP M "
				+ "WHERE M.ATTR_ID = V.ATTR_ID AND M.PRODUCT_ID = 3 AND M.ATTR_SEQ <= 8 AND V.REP_ID = ?", new Object[] { id }));
	}

	/** View and Edit on the source list open the source's form with its values; an edit's save changes that source. */
	@Test
	public void sourceOpenedForViewOrEditShowsItsValuesAndEditSavesOntoIt() throws Exception {
		String name = "SRC_EDIT_" + System.nanoTime();
		int id = register(name);
		// readonly opens the shared dataRepDefGet form, and listView names the list to go back to.
		assertEquals("redirect:/dataRepDefGet.htm?listView=partitionSourceView.htm", web.post("/partitionSourceView.htm",
				"repId", "" + id, "submitType", "readonly").getViewName());
		DataRepositoryDefBean viewed = ((PartitionSourceCommand) web.get("/dataRepDefGet.htm", "listView", "partitionSourceView.htm")
				.getModel().get("command")).getDataRepositoryDefBean();
		assertEquals("true", viewed.getViewType());
		// Index 2 holds the SID in the form's attribute order.
		assertEquals(SampleSource.SID, viewed.getRepositoryBeanList().get(2).getAttributeValue());

		web.post("/partitionSourceView.htm", "repId", "" + id, "submitType", "edit");
		DataRepositoryDefBean edited = ((PartitionSourceCommand) web.get("/dataRepDefGet.htm", "listView", "partitionSourceView.htm")
				.getModel().get("command")).getDataRepositoryDefBean();
		assertEquals("true", edited.getEditType());
		Map<String, String> values = new HashMap<String, String>();
		values.put("STAGING_TABLESPACE", "DATA");
		// The edited form is saved with only STAGING_TABLESPACE changed, and the redirect goes
		// back to the list.
		assertEquals("redirect:/partitionSourceView.htm", web.post("/dataRepDefGet.htm", fields(edited, values)).getViewName());
		assertEquals("DATA", home.queryForObject("SELECT V.ATTR_VALUE FROM AM_DATA_REP_ATTR_VALUES V, AM_DATA_REP_ATTRIBUTES A "
				+ "WHERE A.ATTR_ID = V.ATTR_ID AND A.ATTR_NAME = 'STAGING_TABLESPACE' AND V.REP_ID = ?", String.class, id));
		// Still one source of that name, so the edit updated the source and added none.
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM AM_DATA_REPOSITORIES WHERE REP_NAME = ?", name));
	}

	@Test
	public void partitioningAnEntityNeedsAStorageClassOfTheSource() throws Exception {
		// A new source has no storage class, so choosing an entity returns to its detail view
		// instead of the strategy page.
		int id = register("SRC_NO_CLASS_" + System.nanoTime());
		assertEquals("redirect:/sourceDetailView.htm?sourceId=" + id, web.post("/sourceDetailView.htm", "submitType",
				"partitionentity", "srcRepId", "" + id, "entitySelected", "101").getViewName());
	}

	@Test
	public void sourceListShowsTheSampleSource() throws Exception {
		PartitionSourceViewCommand list = (PartitionSourceViewCommand) web.get("/partitionSourceView.htm").getModel().get("command");
		// Stays null if the sample is not listed, and the next line then throws.
		PartitionSource sample = null;
		for (PartitionSource source : list.getPartitionSources()) {
			if (source.getRepositoryId() == repId) {
				sample = source;
			}
		}
		assertEquals(SampleSource.NAME, sample.getRepositoryName());
		assertEquals(1, sample.getProductFamilyDetailsBean().getProductFamilyVersionId());
	}

	@Test
	public void entityViewListsEntitiesAndStartsPartitioningOne() throws Exception {
		// The result is unused; the call gives the sample source a storage class before the
		// partitionentity post below.
		PartitionWeb.storageClassOf(repId);
		SourceDetailViewCommand view = (SourceDetailViewCommand) web.get("/sourceDetailView.htm", "sourceId", "" + repId, "fromMenu", "Y")
				.getModel().get("command");
		// Keyed by name, so the checks don't depend on list order.
		Map<String, EntityStatistics> entities = new HashMap<String, EntityStatistics>();
		for (EntityStatistics entity : view.getEntitiesList()) {
			entities.put(entity.getEntityName(), entity);
		}
		assertEquals("ORDERS", entities.get("ORDERS").getDrivingTable());
		assertTrue(entities.containsKey("CUSTOMERS"));

		ModelAndView next = web.post("/sourceDetailView.htm", "submitType", "partitionentity", "srcRepId", "" + repId,
				"entitySelected", "101");
		// With a storage class in place, the post goes on to the strategy page and leaves the
		// define command in the session.
		assertEquals("redirect:/partitionStrategy.htm?fromPage=entityView&readOnly=false", next.getViewName());
		DefinePartitionCommand define = (DefinePartitionCommand) web.session.getAttribute("definePartitionCommand");
		assertEquals(repId, define.getProject().getSelectedRepId());
	}

	@Test
	public void tableViewListsTheSourceTables() throws Exception {
		ManageTableViewCommand view = (ManageTableViewCommand) web.get("/manageTableView.htm", "sourceId", "" + repId)
				.getModel().get("command");
		assertTrue(view.getSchemaNamesList().contains("APPS"));
		// type 3 with schema APPS gives the full list that these checks read.
		GetTablesAjaxCommand all = (GetTablesAjaxCommand) web.get("/getTablesAjax.htm", "sourceId", "" + repId, "type", "3",
				"schemaNames", "APPS").getModel().get("command");
		Map<String, TableStatistics> tables = tablesByName(all.getTablesList());
		assertEquals("NO", tables.get("ORDERS").getPartitioned());
		assertTrue(tables.get("CUSTOMERS").isTableValidForPartition());
		// CUSTOMERS is tied to entity 102.
		assertEquals(102, tables.get("CUSTOMERS").getEntityId());
	}

	private static Map<String, TableStatistics> tablesByName(List<TableStatistics> list) {
		// A later table with the same name replaces an earlier one in the map.
		Map<String, TableStatistics> tables = new HashMap<String, TableStatistics>();
		for (TableStatistics table : list) {
			tables.put(table.getTableName(), table);
		}
		return tables;
	}

	/** A partitioned table in the middle keeps its own flag; the last partitioned table is listed. */
	@Test
	public void tableListsGiveEachTableItsOwnFlagAndKeepTheLast() throws Exception {
		Connection source = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "APPS", "apps");
		Statement statement = source.createStatement();
		try {
			// Makes CUSTOMERS range-partitioned on CUSTOMER_ID, with P1 bounded by 5 and P2 up to
			// MAXVALUE, while ORDERS stays unpartitioned.
			statement.execute("INSERT INTO SYS.DBA_PART_TABLES (OWNER, TABLE_NAME, PARTITIONING_TYPE) VALUES ('APPS', 'CUSTOMERS', 'RANGE')");
			statement.execute("INSERT INTO SYS.DBA_TAB_PARTITIONS (TABLE_OWNER, TABLE_NAME, PARTITION_NAME, HIGH_VALUE, PARTITION_POSITION) "
					+ "VALUES ('APPS', 'CUSTOMERS', 'P1', '5', 1), ('APPS', 'CUSTOMERS', 'P2', 'MAXVALUE', 2)");
			statement.execute("INSERT INTO SYS.DBA_PART_KEY_COLUMNS VALUES ('APPS', 'CUSTOMERS', 'TABLE', 'CUSTOMER_ID', 1)");
			Map<String, TableStatistics> all = tablesByName(((GetTablesAjaxCommand) web.get("/getTablesAjax.htm", "sourceId",
					"" + repId, "type", "3", "schemaNames", "APPS").getModel().get("command")).getTablesList());
			assertEquals("YES", all.get("CUSTOMERS").getPartitioned());
			// ORDERS still shows NO, so no table takes the flag of another.
			assertEquals("NO", all.get("ORDERS").getPartitioned());
			Map<String, TableStatistics> partitioned = tablesByName(((GetTablesAjaxCommand) web.get("/getTablesAjax.htm", "sourceId",
					"" + repId, "type", "1", "schemaNames", "APPS").getModel().get("command")).getTablesList());
			assertNotNull(partitioned.get("CUSTOMERS"));
			// The strategy text rebuilds the partition clauses, the MAXVALUE bound included.
			assertTrue(partitioned.get("CUSTOMERS").getStrategy().contains("PARTITION P2 VALUES ( MAXVALUE )"));
		} finally {
			// The deletes run in reverse order of the inserts.
			statement.execute("DELETE FROM SYS.DBA_PART_KEY_COLUMNS WHERE NAME = 'CUSTOMERS'");
			statement.execute("DELETE FROM SYS.DBA_TAB_PARTITIONS WHERE TABLE_NAME = 'CUSTOMERS'");
			statement.execute("DELETE FROM SYS.DBA_PART_TABLES WHERE TABLE_NAME = 'CUSTOMERS'");
			source.close();
		}
	}

	@Test
	public void validationPageShowsTheMessagesOfTheTableAndEntity() throws Exception {
		// ORDERS checked against entity 102 gives the driving-table warning, carried URL-encoded
		// in the redirect's query with + for spaces.
		ModelAndView redirect = web.post("/manageTableView.htm", "submitType", "validateTable", "ownerName", "APPS",
				"tableName", "ORDERS", "sourceId", "" + repId, "entityId", "102");
		assertTrue(redirect.getViewName().contains("warningMsg=This+table+is+used+as+driving+table+for+a+multi+table+entity"));
		ManageTableViewCommand page = (ManageTableViewCommand) web.get("/validateTable.htm", "fromPage", "tableView",
				"errMsg", "", "warningMsg", "W.", "entityValidMsg", "No interim table found for entity CUSTOMERS. ")
				.getModel().get("command");
		// The empty error, the warning and the entity message are joined in that order into
		// errMsg.
		assertEquals("W.No interim table found for entity CUSTOMERS. ", page.getErrMsg());
	}
}
