package org.galletro.abl.editor.contentassist;

/**
 * Completion proposal for replaceable proposals
 */
public class DataContextCompletionProposal extends CompletionProposal
{
	/** Self field */
	public static final String SELF_FIELD = "SELF_FIELD";

	/** Break by */
	public static final String BREAKBY_FIELD = "BREAKBY_FIELD";

	/** Query */
	public static final String QUERY = "QUERY";

	/** Name of the context */
	private String contextName = null;

	/**
	 * Constructor
	 * @param replacementOffset
	 * @param length
	 * @param hit
	 * @param contextName
	 */
	public DataContextCompletionProposal(int replacementOffset,
			int length, 
			Object hit,
			String contextName)
	{
		super(replacementOffset, length, hit);

		this.contextName = contextName;
	}

	/**
	 * No additional information is shown for these proposals.
	 */
	public String getAdditionalProposalInfo()
	{
		return "";
	}
	
	/**
	 * get name of the context
	 * @return string, name of context
	 */
	public String getContextName()
	{
		return contextName;
	}
}
