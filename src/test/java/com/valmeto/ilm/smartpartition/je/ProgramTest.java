package com.valmeto.ilm.smartpartition.je;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A host command task (task type 3, and the process check of JobRun.checkThreadAlive) run as
 * the job engine runs it, through Program.RunHostCmdTask.
 */
public class ProgramTest {

	@Test
	public void aHostCommandGivesItsWholeOutputAlsoWhenItEndsAtOnce() throws Exception {
		assertEquals("a:b", new Program().RunHostCmdTask(new Result(), "echo $0:$1", new String[] { "a", "b" }));
		assertEquals("one\ntwo", new Program().RunHostCmdTask(new Result(), "echo one; echo two", null));
	}
}
