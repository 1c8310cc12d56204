/*
 * Plugin contract declaring the same four operations twice, once over java.io.File arrays and once
 * over Commons VFS FileObject arrays: building menu items, and accept, reject and filter steps
 * that each return an array of entries.
 */
package com.lf.commons.plugin.file;

import com.lf.commons.plugin.Plugin;

import java.io.File;

import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * Contributes menu items for chosen files, and takes part in choosing them.
 */
public interface FileMenuPlugin extends Plugin {

  JMenuItem[] createFileMenuItems(File[] files);

  File[] acceptFiles(File[] files, boolean asRoot);

  File[] rejectFiles(File[] files, boolean asRoot);

  File[] filterFiles(File[] files);

  JMenuItem[] createFileObjectMenuItems(FileObject[] objects);

  FileObject[] acceptFileObjects(FileObject[] objects, boolean asRoot);

  FileObject[] rejectFileObjects(FileObject[] objects, boolean asRoot);

  FileObject[] filterFileObjects(FileObject[] objects);
}
