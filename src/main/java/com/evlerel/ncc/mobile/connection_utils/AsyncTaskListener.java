/*
 * Callback pair through which the background requests report a response or failure.
 */
package com.evlerel.ncc.mobile.connection_utils;

public class AsyncTaskListener {

	public interface AsyncTaskCompletedListener {
		public void dataDownloadedSuccessfully(String data);

		public void dataDownloadFailed();
	}
}
