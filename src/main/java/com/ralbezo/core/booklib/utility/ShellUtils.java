/*
 * Starts one "su" or "sh" process per call and writes the command to its standard input. Standard
 * error is drained on a helper thread while standard output is read on the caller's thread. Only
 * after both streams end does it wait for the exit code, and the process is destroyed whether or
 * not an exception was thrown.
 */
package com.ralbezo.core.booklib.utility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs a shell command, as root through "su" when asked, and collects its exit code and output.
 */
public class ShellUtils {

	public static class CommandResult {
		/** The exit code; -1 when the shell could not be run. */
		public int result;
		public String successMsg;
		public String errorMsg;

		public CommandResult(int result, String successMsg, String errorMsg) {
			this.result = result;
			this.successMsg = successMsg;
			this.errorMsg = errorMsg;
		}
	}

	public static CommandResult execCmd(String command, boolean isRoot) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.write(command.getBytes());
			// The newline ends the command; the exit line and closing the stream let the shell
			// finish, so the reads below reach end of stream.
			os.writeBytes("\n");
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			final InputStream errStream = process.getErrorStream();
			FutureTask<String> errorTask = new FutureTask<String>(new Callable<String>() {
				@Override
				public String call() throws Exception {
					return readAll(new BufferedReader(new InputStreamReader(errStream)));
				}
			});
			// A separate reader for standard error keeps the process from blocking on a full error
			// pipe while standard output is being read.
			new Thread(errorTask).start();
			String success = readAll(new BufferedReader(new InputStreamReader(process.getInputStream())));
			String error = errorTask.get();
			int code = process.waitFor();
			return new CommandResult(code, success, error);
		} catch (Exception e) {
			// Any failure, including one from the reads or from waitFor, gives a null successMsg
			// and the exception's message as errorMsg.
			return new CommandResult(-1, null, e.getMessage());
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}

	private static String readAll(BufferedReader reader) throws Exception {
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Lines are joined by \n with no trailing newline, so output "a\nb\n" comes back
				// as "a\nb".
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}
}
