package com.valmeto.ilm.smartpartition.je;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads a process output stream line by line on its own thread and adds each line to the given
 * vector, so that a child process never blocks on a full pipe.
 */
public class CaptureOutput extends Thread {
	static Logger logger = Logger.getLogger(CaptureOutput.class);

	private InputStream is;
	private Vector<String> output;

	public CaptureOutput(InputStream is, Vector<String> output) {
		this.is = is;
		this.output = output;
	}

	/**
	 * Runs until the stream ends. A read error ends the capture; it is only logged.
	 */
	@Override
	public void run() {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				output.add(line);
			}
		} catch (IOException ioe) {
			logger.debug("....CaptureOutput.run... " + ioe.getMessage());
		} finally {
			try {
				br.close();
			} catch (IOException ioe) {
				logger.debug("....CaptureOutput.run... " + ioe.getMessage());
			}
		}
	}
}
