/*
 * Checks that connecting to a source records the repository id and loads the status, phase and
 * execution-type lookups, and that disconnecting leaves no session factory.
 */
package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.ui.Util;

import testsupport.EngineSource;

/**
 * The engine's session on a source (ui.Util.connectDB / disConnectDB over HibernateUtil).
 */
public class EngineSessionTest {

	@Test
	public void connectLoadsTheLookupsAndDisconnectClosesTheFactory() throws Exception {
		int srcId = EngineSource.connect(0);
		try {
			assertEquals(srcId, HibernateUtil.getSrcRepId());
			assertEquals(Integer.valueOf(1), HibernateUtil.getStatusCode("Normal"));
			assertEquals(Integer.valueOf(1), HibernateUtil.getPhaseCode("Pending"));
			assertEquals("Java Program", HibernateUtil.getExecType("4"));
		} finally {
			// Disconnecting in finally means a failed lookup assertion still closes the factory,
			// which the null check below relies on.
			Util.disConnectDB();
		}
		assertEquals(null, HibernateUtil.getSessionFactory());
	}
}
