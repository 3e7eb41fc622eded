package com.daltelin.pdt.project.module;

/**
 * A project-relative path that belongs to a module's content. Two module paths are the same when
 * their paths are.
 */
public class ModulePath {

	private final String path;

	private final boolean folder;

	/**
	 * @param path the project-relative path, a folder ending in "/"
	 * @param folder whether the path names a folder
	 */
	public ModulePath(String path, boolean folder) {
		this.path = path;
		this.folder = folder;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal when both the path and the folder flag match. hashCode uses the path alone, which
		// stays consistent with this.
		return obj instanceof ModulePath && ((ModulePath) obj).path.equals(path) && ((ModulePath) obj).folder == folder;
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}
}
