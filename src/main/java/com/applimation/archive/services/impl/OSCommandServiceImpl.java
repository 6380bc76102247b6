package com.applimation.archive.services.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.log4j.Logger;

import com.applimation.dao.JobDAO;
import com.applimation.factory.AMBeanFactory;

/**
 * Program CALL_OS_PROGRAM: runs the operating system command of its COMMAND parameter (the pre
 * or post command of a definition step) in a shell, writes its output to the step log and fails
 * the step when the command exits with another status than 0.
 */
public class OSCommandServiceImpl extends ArchiveServiceImpl {

	private static Logger logger = Logger.getLogger(OSCommandServiceImpl.class);

	static final String COMMAND = "COMMAND";

	public void execute(Integer jobId, Integer jobStepId, Map<String, Object> args) throws Exception {
		String command = String.valueOf(args.get(COMMAND));
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		logger.info("Job " + jobId + " runs: " + command);
		jobDAO.insertJobStepLog(jobStepId, "Running: " + command);
		Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while ((line = output.readLine()) != null) {
				jobDAO.insertJobStepLog(jobStepId, line);
			}
		} finally {
			output.close();
		}
		int exitStatus = process.waitFor();
		if (exitStatus != 0) {
			throw new Exception("The command ended with exit status " + exitStatus + ": " + command);
		}
	}
}
