package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.IElementInfo;

import java.util.List;

/**
 * The elements an OTM search found: all matches and the exact ones.
 */
public class SearchResult
{
	private final List<IElementInfo> matched;
	private final List<IElementInfo> exact;

	/**
	 * Both lists are stored as given, so later changes by the caller show through both getters.
	 */
	public SearchResult(List<IElementInfo> matched, List<IElementInfo> exact)
	{
		this.matched = matched;
		this.exact = exact;
	}

	public List<IElementInfo> getMatchedResults()
	{
		return matched;
	}

	public List<IElementInfo> getExcatMatch()
	{
		return exact;
	}
}
