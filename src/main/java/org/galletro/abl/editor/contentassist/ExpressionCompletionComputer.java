/*
 * Builds expression completions from several sources in a fixed order: data contexts taken from
 * the category's constraints, a guessed event-handler member, local and global variable symbols,
 * container members and parameters, leftover queries, category word and type proposals, help
 * keywords, and preprocessors. Every result goes into the shared ContentAssistContext. Its
 * preference fetcher switches whole groups off, and its data-context stack is changed in place.
 * The handler guess reaches addSymbols through addedMembers so it is not proposed twice. The
 * queries list built first is pruned in addSymbols before the entries that remain are proposed.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.QueryInfo;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.Symbol;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.analyze.DataConstraintPair;
import com.daltelin.pdt.core.ast.analyze.DataContext;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.galletro.abl.langref.help.HelpManager;
import org.galletro.abl.langref.help.HelpPlugin;
import org.galletro.abl.langref.help.LanguageKeyword;

public class ExpressionCompletionComputer implements IContentAssistComputer {
	/**
	 * Always returns 0, so callers see results only as proposals added to the context. The removal
	 * of type-100 contexts and handleEvents both change the context's data-context stack before
	 * any proposal source runs.
	 */
	public int computeProposals(ContentAssistContext context, ProposalCategory category) {
		List<DataContext> queries = new ArrayList<DataContext>();
		if (!context.getPreferenceFetcher().isHideDataAware()) {
			// Some constraints expect a query and some don't. if there is one that expects a query, add
			// only the queries to the list
			Set<DataConstraintPair> constraints = new HashSet<DataConstraintPair>(category.getConstraints());
			boolean consumerQuery = false;
			boolean eventList = false;
			// Scans constraint pairs until some consumer of type 100 or 300 turns up. The first
			// hit in a pair ends both loops, so this scan sets at most one of the two flags.
			for (DataConstraintPair dataConstraintPair : constraints) {
				DataContext[] consumersArray = dataConstraintPair.consumers;
				Set<DataContext> consumers = new HashSet<DataContext>();
				for (DataContext dataContext : consumersArray) {
					consumers.add(dataContext);
				}
				for (DataContext dataContext : consumers) {
					if (dataContext.getType() == 100) {
						consumerQuery = true;
						break;
					} else if (dataContext.getType() == 300) {
						eventList = true;
						break;
					}
				}
				if (consumerQuery || eventList) {
					break;
				}
			}
			// With no type-100 consumer, type-100 entries are removed from the context's own
			// stack, so every later reader of getDataContexts no longer sees them.
			if (!consumerQuery) {
				Iterator<DataContext> iterator = context.getDataContexts().iterator();
				while (iterator.hasNext()) {
					DataContext dataContext = iterator.next();
					if (dataContext.getType() == 100) {
						iterator.remove();
					}
				}
			} else {
				// check if this needs to be sorted.
				@SuppressWarnings("unchecked")
				Stack<DataContext> dataContexts = (Stack<DataContext>)context.getDataContexts().clone();
				// Popping a clone leaves the context's stack intact. Entries come off top first,
				// so queries lists type-100 contexts from the top of the stack downward.
				while (!dataContexts.isEmpty()) {
					DataContext dataContext = dataContexts.pop();
					if (dataContext.getType() == 100) {
						queries.add(dataContext);
					}
				}
			}

			// if there is a list of events, then look them up and push them as data contexts so that they
			// are directly added as proposals
			if (eventList) {
				handleEvents(context);
			}
		}

		// Members proposed in this method are recorded here so addSymbols skips them.
		List<IMemberInfo> addedMembers = new ArrayList<IMemberInfo>();
		// add the guessed event handler member as a proposal
		if (!context.getPreferenceFetcher().isHideVar()) {
			IMemberInfo eventHandlerMember = this.guessMemberHandler(context);
			if (eventHandlerMember != null) {
				// The guess is stored on the context even when its name does not match the prefix.
				// Only the proposal and the skip entry depend on the match.
				context.setEventMember(eventHandlerMember);
				if (context.validMatch(eventHandlerMember.getName())) {
					CodeProposal handlerProposal = new Member(context.getReplaceStart(), context.getReplaceLength(),
							eventHandlerMember, true);
					context.addProposal(handlerProposal);
					addedMembers.add(eventHandlerMember);
				}
			}
		}

		addSymbols(context, queries, addedMembers);

		context.addCategoryProposals(CompletionComputers.CATEGORY_DATA_WORD, category);
		context.addCategoryProposals(CompletionComputers.CATEGORY_TYPE, category);

		addBooleanLiterals(context);
		if (context.needsPrefix() && !context.getPreferenceFetcher().isHideKeyword()) {
			// handle keywords, types and other aids
			context.getPrefix();
			HelpManager helpMgr = HelpPlugin.getDefault().getHelpManager();
			// Hits come from a help search on the prefix. Hits that are not LanguageKeyword are
			// ignored.
			Set hits = helpMgr.searchHelp(context.getPrefix(), false);
			for (Object hit : hits) {
				if (hit instanceof LanguageKeyword) {
					LanguageKeyword langKeyword = (LanguageKeyword)hit;
					int keyType = langKeyword.getKeywordType();
					// Only keyword types 4, 7, 9, 10, 13 and 16 become proposals, and type-4 names
					// containing " PREPROCESSOR" are left out.
					if (keyType == 4 || keyType == 9
							|| keyType == 16 || keyType == 7
							|| keyType == 13 || keyType == 10
							|| keyType == 9) {
						// skip preprocessor statements
						if (keyType != 4 || !langKeyword.getName().contains(" PREPROCESSOR")) {
							KeywordCompletionProposal proposal = new KeywordCompletionProposal(context.getReplaceStart(),
									context.getReplaceLength(), langKeyword);
							context.addProposal(proposal);
						}
					}
				}
			}
		}

		context.addPreprocessors();

		return 0;
	}

	/**
	 * Searches help for the context word with code 11. Each keyword found becomes a proposal and
	 * is also pushed as a type-240 data context carrying the keyword's text. A null or empty
	 * result adds nothing.
	 */
	private void handleEvents(ContentAssistContext context) {
		HelpManager helpMgr = HelpPlugin.getDefault().getHelpManager();
		Set<LanguageKeyword> searchHelp = helpMgr.searchHelp(context.getContextWord(), 11);
		if (searchHelp != null && searchHelp.size() > 0) {
			LanguageKeyword[] events = new LanguageKeyword[searchHelp.size()];
			events = searchHelp.toArray(events);
			// Walking the array backwards pushes the first element of the set's iteration order
			// last, so it ends up on top of the stack.
			for (int i = events.length - 1; i >= 0; i--) {
				LanguageKeyword languageKeyword = events[i];
				KeywordCompletionProposal proposal = new KeywordCompletionProposal(context.getReplaceStart(),
						context.getReplaceLength(), languageKeyword);
				context.getDataContexts().push(new DataContext(240, 0, languageKeyword.toString()));
				context.addProposal(proposal);
			}
		}
	}

	private void addBooleanLiterals(ContentAssistContext context) {
		if (context.getPreferenceFetcher().isHideKeyword()) {
			return;
		}
	}

	/**
	 * Proposes matching local symbols, then other symbols of kind 9, then the container's members,
	 * procedure parameters and any queries no member accounted for. Variables, members and
	 * parameters whose name equals currentVarDef, ignoring case, are skipped, so a name being
	 * declared is not offered for itself.
	 */
	private void addSymbols(ContentAssistContext context, List<DataContext> queries, List<IMemberInfo> addedMembers) {
		ICodeContainerInfo container;
		IMemberInfo[] members = null;
		IParameterInfo[] params = null;
		container = null;

		String currentVarDef = context.getCurrentDefinition();
		// Mapping null to an empty string lets the later equalsIgnoreCase checks run without a
		// null test.
		currentVarDef = (currentVarDef == null) ? "" : currentVarDef; // if it is not a declaration then this should
																		// return null
		Set<String> varNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		if (!context.getPreferenceFetcher().isHideVar()) {
			Collection<Symbol> localSymbols = context.getLocalSymbols();
			for (Symbol localSymbol : localSymbols) {
				String name = localSymbol.getName();
				if (context.validMatch(name) && !context.isTableStructure(localSymbol) && !currentVarDef.equalsIgnoreCase(name)) {
					CodeCompletionProposal proposal = new CodeCompletionProposal(context.getReplaceStart(),
							context.getReplaceLength(), localSymbol, false);
					context.addProposal(proposal);
					varNames.add(name);
				}
			}
			// now add all the symbols
			Collection<Symbol> allSymbols = context.getAllSymbols();
			for (Symbol localSymbol : allSymbols) {
				// Locals were handled above, and this check keeps them from being proposed a
				// second time.
				if (localSymbols.contains(localSymbol)) {
					continue;
				}
				// only add variable symbols not methods etc.
				if (localSymbol.getKind() == 9) {
					String name = localSymbol.getName();
					if (context.validMatch(name) && !context.isTableStructure(localSymbol) && !currentVarDef.equalsIgnoreCase(name)) {
						CodeCompletionProposal proposal = new CodeCompletionProposal(context.getReplaceStart(),
								context.getReplaceLength(), localSymbol, false);
						context.addProposal(proposal);
						varNames.add(name);
					}
				}
			}
		}
		
		// With no code container nothing below runs, so no members, parameters or queries are
		// proposed.
		container = context.getCodeContainer();
		if (container != null) {
			boolean classFile = context.isClassFile();
			// Class files ask for members with true and never collect parameters. Other containers
			// supply parameters only when they are procedures.
			if (classFile) {
				ITypeInfo typeInfo = (ITypeInfo)container;
				members = typeInfo.getAllMembers(true);
			} else {
				members = container.getAllMembers();
				if (container instanceof IProcedureInfo) {
					IProcedureInfo procedure = (IProcedureInfo)container;
					params = procedure.getParameters();
				}
			}
			for (IMemberInfo member : members) {
				if (addedMembers.contains(member)) {
					continue;
				}
				if (context.isTableStructure(member)) {
					continue;
				}
				if (!context.validMatch(member.getName())) {
					continue;
				}
				// private members are only visible within their own container
				if (!(CorePdtUtil.equivalentABLIdentifier(member.getCodeContainer().getFullName(), container.getFullName()))
						&& member.getAccessMode() == AccessMode.PRIVATE) {
					continue;
				}
				if (context.checkFilterPreference(member)) {
					// A query member removes every queries entry whose data equals its name
					// ignoring case, so only queries without a matching member reach the QUERY
					// proposals at the end. The removal happens before the currentVarDef check, so
					// a query that is being declared is still removed.
					if (member instanceof QueryInfo) {
						if (queries.size() > 0) {
							String queryName = ((QueryInfo)member).getName();
							for (Iterator<DataContext> iterator = queries.iterator(); iterator.hasNext();) {
								DataContext query = iterator.next();
								String data = query.getData();
								if (data != null && data.equalsIgnoreCase(queryName)) {
									iterator.remove();
								}
							}
						}
					}
					String name = member.getName();
					if (!currentVarDef.equalsIgnoreCase(name)) {
						context.addProposal(new Member(context.getReplaceStart(), context.getReplaceLength(), member, true));
					}
				}
			}
			if (params != null) {
				for (IParameterInfo parameterInfo : params) {
					String name = parameterInfo.getName();
					if (context.validMatch(name)) {
						if (!context.getPreferenceFetcher().isHideVar()) {
							if (!varNames.contains(name)) {
								if (!currentVarDef.equalsIgnoreCase(name)) {
									context.addProposal(
											new CodeProposal.Parameter(context.getReplaceStart(), context.getReplaceLength(), parameterInfo));
								}
							}
						}
					}
				}
			}
			if (!context.getPreferenceFetcher().isHideDataStructures()) {
				// Query proposals replace the context word by its start and length, not the
				// replace range that every other proposal in this method uses.
				int length = context.getContextWordLength();
				int replaceStart = context.getContextWordStart();
				for (DataContext query : queries) {
					ICompletionProposal proposal = new DataContextCompletionProposal(replaceStart, length, query.getData(),
							"QUERY");
					context.addProposal(proposal);
				}
			}
		}
	}

	/**
	 * Finds the method enclosing the cursor and strips trailing underscore parts from its name
	 * until getMember finds a member with the remaining name, so for "btnOk_Choose" it looks up
	 * "btnOk". Returns null outside a method, when the name has no underscore, or when no
	 * shortened name matches.
	 */
	private IMemberInfo guessMemberHandler(ContentAssistContext context) {
		// guess the member this statement belongs to
		String methodName = null;
		ICompilationUnit cu = context.getCompilationUnit();
		if (cu != null) {
			// now get the method that this statement belongs to
			IASTNode containingNode = cu.locateNode(context.getDocumentOffset(), 1);
			MethodDeclaration containingMethod = null;
			// Walks up the parents. Reaching a type or procedure declaration first means the
			// offset is not inside a method, and no guess is made.
			while (containingNode != null) {
				if (containingNode instanceof MethodDeclaration) {
					containingMethod = (MethodDeclaration)containingNode;
					break;
				} else if (containingNode instanceof TypeDeclaration || containingNode instanceof ProcedureDeclaration) {
					break;
				}
				containingNode = containingNode.getParent();
			}
			if (containingMethod != null) {
				methodName = containingMethod.getName();
			}
		}

		if (methodName != null) {
			int index = methodName.lastIndexOf("_");
			// The index is recomputed on the shortened name on each pass: "a_b_c" tries "a_b",
			// then "a", then stops. The full method name itself is never looked up.
			for (; index > -1; index = methodName.lastIndexOf("_")) {
				methodName = methodName.substring(0, index);
				IMemberInfo member = getMember(methodName, context);
				if (member != null) {
					System.out.println("Guessing :" + methodName);
					return member;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first member whose name equals name ignoring case. Returns null when none does,
	 * or when that first match fails the filter preference, and later members with the same name
	 * are not considered.
	 */
	private IMemberInfo getMember(String name, ContentAssistContext context) {
		ICodeContainerInfo container = context.getCodeContainer();
		if (container == null) {
			return null;
		}
		IMemberInfo[] allMembers = null;
		if (container instanceof ITypeInfo) {
			allMembers = ((ITypeInfo)container).getAllMembers(true);
		} else {
			allMembers = container.getAllMembers();
		}
		for (IMemberInfo member : allMembers) {
			if (name.equalsIgnoreCase(member.getName())) {
				if (!context.checkFilterPreference(member)) {
					return null;
				} else {
					return member;
				}
			}
		}
		return null;
	}
}
