package com.daltelin.core.metadata;

import java.util.List;

/**
 * A folder holding procedures.
 */
public interface IProcedureFolderInfo extends ICodeFolderInfo
{
	/**
	 * The procedures of this folder; types live in packages instead.
	 */
	List<IProcedureInfo> getProcedures();
}
