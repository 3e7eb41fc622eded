/*
 * Maps category keys to content-assist computers through a single instance that is created lazily.
 * The first call to getComputer or getMainComputers builds that instance, and its constructor puts
 * one default computer into the map for each of eleven categories. A lookup for any key with
 * nothing stored gets the shared do-nothing computer instead of null.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.pdt.core.ast.analyze.ProposalCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * This is facade class used to instantiate {@link IContentAssistComputer},
 * used to query for proposals
 * 
 */
public class CompletionComputers
{

	/**
	 * These keys are public and not final, so handlerMap holds whatever values they have at the
	 * moment the constructor runs.
	 */
	static public String CATEGORY_SMART_KEY = "SMART_KEY";
	static public String CATEGORY_DATA_WORD = "DATA_WORD";
	static public String CATEGORY_EXPRESSION = "EXPRESSION";
	static public String CATEGORY_MEMBER = "MEMBER";
	static public String CATEGORY_PACKAGE = "PACKAGE";
	static public String CATEGORY_RUN = "RUN";
	static public String CATEGORY_CREATE = "CREATE";
	static public String CATEGORY_TYPE = "TYPE";
	static public String CATEGORY_SCALAR_TYPE = "SCALAR_TYPE";
	static public String CATEGORY_OTM_TYPE = "OTM_TYPE";
	static public String CATEGORY_QUOTED_TYPE = "QUOTED_TYPE";
	static public String CATEGORY_LANG_KEY = "LANG_KEY";
	static public String CATEGORY_LANG_KEY_MEMBER = "LANG_KEY_MEMBER";
	static public String CATEGORY_TEMPLATE = "LANG_TEMPLATE";
	static public String CATEGORY_PREPROCESSOR = "LANG_PREPROCESSOR";
	static public String CATEGORY_TABLE_STRUCTURE = "TABLESTRUCTURE";
	static public String CATEGORY_WIDGET_NAME = "WIDGET_NAME";

	/**
	 * Returned for every unknown category, so callers can call computeProposals without checking
	 * for null.
	 */
	static public IContentAssistComputer NULL_COMPUTER =
			new DummyComputer();

	private static CompletionComputers instance;
	/**
	 * Starts as a zero-length array, not null, so callers can loop over it without a check.
	 */
	private IContentAssistComputer[] mainComputers = new IContentAssistComputer[0];
	private Map<String, IContentAssistComputer> handlerMap;

	private CompletionComputers()
	{
		handlerMap = new HashMap<String, IContentAssistComputer>();

		// Default computers
		handlerMap.put(CATEGORY_SMART_KEY,
				new SmartKeyComputer());
		handlerMap.put(CATEGORY_DATA_WORD,
				new DataWordCompletionComputer());
		handlerMap.put(CATEGORY_EXPRESSION,
				new ExpressionCompletionComputer());
		handlerMap.put(CATEGORY_MEMBER,
				new MemberComputer());
		handlerMap.put(CATEGORY_PACKAGE,
				new PackageCompletionComputer());
		handlerMap.put(CATEGORY_RUN,
				new RunComputer());
		handlerMap.put(CATEGORY_CREATE,
				new CreateComputer());
		handlerMap.put(CATEGORY_TYPE,
				new TypeCompletionComputer());
		handlerMap.put(CATEGORY_LANG_KEY_MEMBER,
				new LangKeyMemberComputer());
		handlerMap.put(CATEGORY_TABLE_STRUCTURE,
				new TableStructureCompletionComputer());
		handlerMap.put(CATEGORY_WIDGET_NAME,
				new WidgetNameComputer());

		// Runs after the default entries are stored, so anything it puts under an existing key
		// would replace the default computer.
		addContributions();
	}

	private void addDefaultComputers()
	{
	}

	private void addContributions()
	{
	}

	private IContentAssistComputer getInternalComputer(String id)
	{
		IContentAssistComputer computer = handlerMap.get(id);

		if (computer == null)
		{
			// Missing keys, including a null id, resolve to the do-nothing computer.
			return NULL_COMPUTER;
		}

		return computer;
	}

	public IContentAssistComputer[] getInternalMainComputers()
	{
		// Returns the array held by the instance itself, not a copy.
		return mainComputers;
	}

	public static IContentAssistComputer getComputer(String id)
	{
		// The instance is created on first use by either static accessor and kept for later calls.
		if (instance == null)
		{
			instance = new CompletionComputers();
		}

		return instance.getInternalComputer(id);
	}

	public static IContentAssistComputer[] getMainComputers()
	{
		if (instance == null)
		{
			instance = new CompletionComputers();
		}

		return instance.getInternalMainComputers();
	}

	private static class DummyComputer implements IContentAssistComputer
	{

		/**
		 * Adds no proposals and reports -1.
		 */
		@Override
		public int computeProposals
			(ContentAssistContext context, ProposalCategory category)
		{
			// do nothing
			return -1;
		}

	}
}
