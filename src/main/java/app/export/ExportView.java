/*
 * Declares a single view method, retryExport, taking no arguments and returning nothing.
 */
package app.export;

public interface ExportView {

	void retryExport();
}
