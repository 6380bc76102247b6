/*
 * Drives the partition helper pages through a PartitionWeb client and checks the command objects
 * their models carry. Each test gets a new client and the sample repository id from the @Before
 * method. The tests that read existing partitions first insert rows into the sample Oracle
 * source's SYS dictionary tables over a direct JDBC connection. They delete those rows in a
 * finally block, so later tests see the table unpartitioned again. The default-partition test does
 * not go through a request: it saves one header, then runs the strategy controller's validator
 * directly on a second command that reuses the same name.
 */
package com.valmeto.ilm.partition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Test;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.mvc.SimpleFormController;

import com.valmeto.ilm.partition.command.CommonDialogCommand;
import com.valmeto.ilm.partition.command.ManagePartitionSourceCommand;
import com.valmeto.ilm.partition.command.PartitionStrategyCommand;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;

import testsupport.PartitionWeb;
import testsupport.SampleSource;

/**
 * The helper pages through the configured controllers: the existing partitions of a source table,
 * the common dialog, and the second source list, /managePartitionSource.htm (the structured-text
 * helper is tried on the older wizard's editor in OlderWizardPagesTest).
 */
public class PartitionHelperPagesTest {

	/**
	 * Per-test client; attributes set on web.session are seen by the controllers it calls, as the
	 * common dialog test relies on.
	 */
	private PartitionWeb web;
	/**
	 * Repository id of the sample source, passed as sourceId so the pages read that database.
	 */
	private int repId;

	@Before
	public void signIn() throws Exception {
		repId = SampleSource.repositoryId();
		web = new PartitionWeb();
	}

	@Test
	public void existingPartitionsOfATableAreListed() throws Exception {
		// Connects straight to the sample database as APPS, so the page sees PRODUCTS as a
		// range-partitioned table.
		Connection source = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "APPS", "apps");
		Statement statement = source.createStatement();
		try {
			statement.execute("INSERT INTO SYS.DBA_PART_TABLES (OWNER, TABLE_NAME, PARTITIONING_TYPE) VALUES ('APPS', 'PRODUCTS', 'RANGE')");
			// Two partitions of three rows each: P1 bounded by 4 at position 1 and P2 up to
			// MAXVALUE at position 2.
			statement.execute("INSERT INTO SYS.DBA_TAB_PARTITIONS (TABLE_OWNER, TABLE_NAME, PARTITION_NAME, HIGH_VALUE, PARTITION_POSITION, "
					+ "TABLESPACE_NAME, NUM_ROWS) VALUES ('APPS', 'PRODUCTS', 'P1', '4', 1, 'USERS', 3), "
					+ "('APPS', 'PRODUCTS', 'P2', 'MAXVALUE', 2, 'USERS', 3)");
			// PRODUCT_ID is the only partition key column, at position 1.
			statement.execute("INSERT INTO SYS.DBA_PART_KEY_COLUMNS VALUES ('APPS', 'PRODUCTS', 'TABLE', 'PRODUCT_ID', 1)");
			// The parameters are those of a link from the table view; the schema, table name and
			// tablePartitioned YES are passed along with the entity.
			PartitionStrategyCommand view = (PartitionStrategyCommand) web.get("/existingPartitionStrategy.htm", "selectedEntity", "103",
					"sourceId", "" + repId, "selectedEntityName", "PRODUCTS", "from", "tableView", "schemaName", "APPS",
					"tableName", "PRODUCTS", "tablePartitioned", "YES").getModel().get("command");
			assertEquals(2, view.getPartitionTablesList().size());
			// The second entry is P2, the MAXVALUE partition, in position order.
			assertEquals("MAXVALUE", view.getPartitionTablesList().get(1).getHighValue());
			assertEquals("RANGE", view.getPartitionType());
			// The total is the sum of NUM_ROWS, 3 + 3, compared as a double with a 0.001
			// tolerance.
			assertEquals(6, view.getTotalNoOfRows(), 0.001);
		} finally {
			// The deletes run in reverse order of the inserts and also run when an assertion
			// fails.
			statement.execute("DELETE FROM SYS.DBA_PART_KEY_COLUMNS WHERE NAME = 'PRODUCTS'");
			statement.execute("DELETE FROM SYS.DBA_TAB_PARTITIONS WHERE TABLE_NAME = 'PRODUCTS'");
			statement.execute("DELETE FROM SYS.DBA_PART_TABLES WHERE TABLE_NAME = 'PRODUCTS'");
			source.close();
		}
	}

	@Test
	public void commonDialogShowsTheSessionMessageOrANewOne() throws Exception {
		// A message left in the session under the key CommonDialogCommand is the one the dialog
		// shows.
		CommonDialogCommand message = new CommonDialogCommand();
		message.setMessageText("The Storage Class SC was created successfully.");
		web.session.setAttribute("CommonDialogCommand", message);
		CommonDialogCommand shown = (CommonDialogCommand) web.get("/commonDialog.htm").getModel().get("command");
		assertEquals("The Storage Class SC was created successfully.", shown.getMessageText());

		// With no message in the session, the page builds a new command and takes its dialog type
		// from the type parameter.
		web.session.removeAttribute("CommonDialogCommand");
		assertEquals("alert", ((CommonDialogCommand) web.get("/commonDialog.htm", "type", "alert").getModel().get("command")).getDialogType());
	}

	/** A default partition named as an existing one of the entity is refused on the default partition's name. */
	@Test
	public void existingDefaultPartitionNameIsRefusedOnTheDefaultName() throws Exception {
		// Saves P_DEF as the default header of ORDERS first, so the next command names a partition
		// that already exists.
		PartitionStrategyCommand saved = defaultPartition("P_DEF");
		saved.createPartitionHeader(saved.getDefaultHeader());
		try {
			// The lower-case p_def still collides, so the name check ignores case.
			PartitionStrategyCommand command = defaultPartition("p_def");
			BindException errors = new BindException(command, "command");
			((SimpleFormController) PartitionWeb.context().getBean("/existingPartitionStrategy.htm")).getValidator().validate(command, errors);
			// The single error is bound to the field defaultHeader.name, not raised as an
			// object-level error.
			assertEquals("error.partitionHeader.name.exists", errors.getFieldError("defaultHeader.name").getCode());
			assertEquals(1, errors.getErrorCount());
		} finally {
			// Removes the saved header by its id, even when an assertion above fails.
			saved.deleteDefaultHeader(saved.getDefaultHeader().getHeaderId());
		}
	}

	/** A command saving the default partition of ORDERS in definition 0 (as the editor's loaders leave the header). */
	private PartitionStrategyCommand defaultPartition(String name) throws Exception {
		// Both the saved command and the checked one come from here, so they differ only in the
		// name.
		PartitionStrategyCommand command = new PartitionStrategyCommand();
		command.setSubmitType("saveorupdate");
		command.setDefaultPartitionFlag(true);
		PartitionHeader header = command.getDefaultHeader();
		header.setDefault(true);
		header.setName(name);
		header.setProject(new PartitionProject());
		PartitionEntity orders = new PartitionEntity();
		// Entity 101 is ORDERS, shared by the saved header and the checked one.
		orders.setEntityId(101);
		header.setPartitionEntity(orders);
		// Uses the storage class that PartitionWeb finds for the sample repository.
		header.getStorageClass().setStorageId(PartitionWeb.storageClassOf(repId));
		header.setTableSpaceName("USERS");
		header.setUserId(1);
		return command;
	}

	@Test
	public void manageSourcesListsTheSampleSource() throws Exception {
		// The list can hold sources that other tests registered, so the loop only looks for the
		// sample's repository id.
		ManagePartitionSourceCommand list = (ManagePartitionSourceCommand) web.get("/managePartitionSource.htm").getModel().get("command");
		boolean listed = false;
		for (PartitionSource source : list.getPartitionSources()) {
			// |= keeps listed true once any entry matches.
			listed |= source.getRepositoryId() == repId;
		}
		assertTrue(listed);
	}
}
