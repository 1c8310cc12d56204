/*
 * Builds one import menu item for a file selection and starts the import when the item is clicked.
 * createFileMenuItems stores the selection in the files field, enables the item only for a valid
 * log selection, and registers this object as the item's listener. actionPerformed queues an
 * ImportFileRunnable on the Swing event thread, and that runnable reads the stored field, so
 * createFileMenuItems must run before a click. Every FileObject method and the accept, reject and
 * filter methods return empty arrays.
 */
package com.lf.battman.views.fileimport;

import com.lf.battman.core.AppContext;
import com.lf.commons.io.FileTypeFilter;
import com.lf.commons.plugin.file.FileMenuPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Creates file menu items for importing log files
 */
public class ImportFileMenuProvider implements FileMenuPlugin, ActionListener {
	@Override
	public JMenuItem[] createFileMenuItems(final File[] files) {
		this.files = files;
		final FileTypeFilter filter = AppContext.getInstance()
		.getFileFilters()
		.getFilter("FILTER_FILE_LOGS");
		// An empty selection stays disabled. The loop clears the flag at the first file that does
		// not exist, is not a regular file, or is rejected by the log-file filter.
		boolean enable = files.length > 0;
		for(final File file : files) {
			if(file.isFile() && file.exists() && filter.accept(file)) {
				continue;
			}
			enable = false;
			break;
		}

		final String title = AppContext.getString(getClass(),
				"ITEM_IMPORT_FILE");
		final JMenuItem item = new JMenuItem(title);
		item.setEnabled(enable);
		item.addActionListener(this);
		return new JMenuItem[] { item };
	}

	/**
	 * Written by createFileMenuItems and read by ImportFileRunnable. Each new menu build
	 * overwrites the previous selection.
	 */
	File[] files = null;

	@Override
	public File[] acceptFiles(final File[] file,
			final boolean asRoot) {
		return new File[0];
	}

	@Override
	public File[] rejectFiles(final File[] file,
			final boolean asRoot) {
		return new File[0];
	}

	@Override
	public File[] filterFiles(final File[] file) {
		return new File[0];
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		SwingUtilities.invokeLater(new ImportFileRunnable(this));
	}

	@Override
	public JMenuItem[] createFileObjectMenuItems(FileObject[] objects) {
		return new JMenuItem[0];
	}

	@Override
	public FileObject[] acceptFileObjects(FileObject[] objects, boolean asRoot) {
		return new FileObject[0];
	}

	@Override
	public FileObject[] rejectFileObjects(FileObject[] objects, boolean asRoot) {
		return new FileObject[0];
	}

	@Override
	public FileObject[] filterFileObjects(FileObject[] objects) {
		return new FileObject[0];
	}
}
