package com.torritix.wifi.manager.utils.JCIFS.filter;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;

/**
 * Lists only the folders, or only the files, of a share folder.
 */
public class FileTypeFilter implements SmbFileFilter {

	private boolean directory;

	/** Files only. */
	public FileTypeFilter() {
		this(false);
	}

	/** Folders only when directory is true, else files only. */
	public FileTypeFilter(boolean directory) {
		this.directory = directory;
	}

	public boolean accept(SmbFile file) throws SmbException {
		// An SmbException from either check ends the listing, and getFileList turns that into a
		// null result.
		return directory ? file.isDirectory() : file.isFile();
	}
}
