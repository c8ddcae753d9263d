/*
 * Runnable that appends one entry to the local billing log file, building a comma-separated list
 * of entries over time. A class-wide lock makes concurrent writers run one after another, so each
 * sees the entries before it.
 */
package com.velsania.iapsdk;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

final class LogWriter implements Runnable {

    /**
     * 将要写入缓存计费日志的文件
     */
    final File logFile;

    /**
     * 将要写入缓存文件的计费日志
     */
    final String[] logLines;

    LogWriter(IapSdk sdk, File file, String[] strings)
    {
        this.iapSdk = sdk;
        this.logFile = file;
        this.logLines = strings;
    }
    
    final IapSdk iapSdk;
    
    @Override
    public final void run() {
	// one writer at a time, so that each entry sees the ones before it and gets its comma
	synchronized (LogWriter.class) {
		BufferedWriter writer = null;
		try {
		    writer = new BufferedWriter(new FileWriter(logFile, true));

		    // The length is read after opening in append mode but before writing. An empty file
		    // gets the entry bare; otherwise a comma is prefixed, so "A" plus "B" gives "A,B".
		    // Only logLines[0] is written.
		    if (logFile.length() == 0) {
			writer.write(logLines[0]);
			writer.flush();
		    } else {
			// entries are separated by commas
			logLines[0] = "," + logLines[0];
			writer.append(logLines[0]);
			writer.flush();
		    }
		} catch (IOException ex) {
		} finally {
		    if (writer != null) {
			try {
			    writer.close();
			} catch (IOException e) {
			    e.printStackTrace();
			}
		    }
		}
	}
    }

}
