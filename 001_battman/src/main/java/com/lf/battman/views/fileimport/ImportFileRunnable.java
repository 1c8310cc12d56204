/*
 * Imports the files last stored on the menu provider. It passes the first registered
 * FileImportPlugin to ImportController.importFiles, or null when no plugin is registered.
 */
package com.lf.battman.views.fileimport;

import com.lf.battman.core.AppContext;
import com.lf.battman.gui.ImportController;
import com.lf.commons.plugin.Plugin;
import com.lf.commons.plugin.file.FileImportPlugin;

/**
 * Runnable that imports the files selected in the menu provider
 */
class ImportFileRunnable implements Runnable {
	final ImportFileMenuProvider provider;

	ImportFileRunnable(ImportFileMenuProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		// The field is null until createFileMenuItems has run, and in that case nothing is
		// imported.
		if (provider.files != null) {
			final Plugin[] services = AppContext.getInstance().getPluginManager().getRegistry()
					.getPlugins(FileImportPlugin.class);
			ImportController.importFiles(provider.files,
					services.length >= 1 ? ((FileImportPlugin) services[0])
							: null);
		}
	}
}
