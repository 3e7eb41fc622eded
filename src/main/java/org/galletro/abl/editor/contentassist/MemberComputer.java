package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.pdt.core.ast.Symbol;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.galletro.abl.langref.help.HelpManager;
import org.galletro.abl.langref.help.HelpPlugin;
import org.galletro.abl.langref.help.LanguageKeyword;

/**
 * Proposes completions after a colon: string attributes, THIS-OBJECT and SUPER members, chained
 * members, subscripted references, events, symbol and type members. Return -1 means nothing
 * matched and lets the fallbacks below run.
 */
public class MemberComputer implements IContentAssistComputer {

	/**
	 * Uppercase string attribute characters that may follow a quoted string
	 */
	private final String[] STRING_ATTRIBUTES = {"R", "L", "C", "T", "U"};
	
	/**
	 * Logic for handling built-in features, keywords, etc. related to a member.
	 */
	@Override
	public int computeProposals(ContentAssistContext context, ProposalCategory category) {
		
		// -1 means not handled; 0 means handled with no proposals, which stops the keyword
		// fallbacks.
		int count = -1;
		ITypeInfo refTypeInfo = null;
		IMemberInfo memberInfo = null;
		String word = context.getContextWord();
		String referenceName = context.getReferenceName();
		String memberName = context.getMemberName();
		Token[] tokens = context.getTokens();
		AssistancePreferences fetcher = context.getPreferenceFetcher();

		// Checked first so a quoted string followed by a colon is never treated as an object
		// reference.
		if ( isStringAttribute( tokens ) && !fetcher.isHideKeyword() ){
			count = handleStringAttributes(context);
		}		
		else if ("THIS-OBJECT".equalsIgnoreCase(referenceName)) { // $NON-NLS-1$
			count = 0;
			if (context.isClassFile()) {
				ITypeInfo typeInfo = context.getTypeInfo();
				if (typeInfo != null)
					count = populateClassMembers(context, typeInfo, memberName, false, false);
			}
        } else if ("SUPER".equalsIgnoreCase(referenceName)) { // $NON-NLS-1$
            count = 0;
            if (context.isClassFile()) {
                ITypeInfo typeInfo = context.getTypeInfo();
                if (typeInfo != null && typeInfo.getSuperClass() != null)
                    count = populateClassMembers(context, typeInfo.getSuperClass(), memberName, false, false);
            }
		} else if (isComplexMember(tokens)) {
			count = computeComplexMember(context);
		} else if (word.indexOf("]:") != -1) { // $NON-NLS-1$
			count = handleArraySubscripts(context);
		} else if ((memberInfo = isMember(referenceName, context)) != null) {
            count = computeMemberDetails(context, memberName,
                            referenceName, memberInfo);
		} else if (context.isSymbolName(referenceName)) {
			count = populateSymbolMembers(context, referenceName, context.getSymbol(referenceName), memberName);
		} else if ((refTypeInfo = context.findTypeInfo(referenceName)) != null) {
			// A bare type name lists only static members, accessed as a reference and not through
			// an instance.
			count = populateClassMembers(context, refTypeInfo, memberName, true, true);
		}
		
		// The language keyword category is tried first, then the help-based attribute list unless
		// keywords are hidden.
		if ( count == -1 )  {
			count = context.addCategoryProposals(CompletionComputers.CATEGORY_LANG_KEY_MEMBER, category);
		}
		
		if ( count == -1 && !fetcher.isHideKeyword() ){
			count = addDefaultAttributesAndMembers( context, memberName );
		}
		
		return  count ;
	}
	
    /**
     * Checks and identifies if a given value is a member
     * 
     * @param memberName
     * @param context
     * @return IMemberInfo
     */
    private IMemberInfo isMember(String memberName, ContentAssistContext context) {
        ICodeContainerInfo container = context.getCodeContainer();
        if (container != null) {
            IMemberInfo[] allMembers = null;

            if (container instanceof ITypeInfo) {
                allMembers = ((ITypeInfo) container).getAllMembers(true);
            } else {
                allMembers = container.getAllMembers();
            }

            for (IMemberInfo memberInfo : allMembers) {
                if (memberInfo.getName().equalsIgnoreCase(memberName)) {
                    return memberInfo;
                }
            }
        }
        return null;
    }

    /**
     * Computes member details
     * 
     * @param context
     * @param memberName
     * @param inheritedName
     * @param memberInfo
     * @return count
     */
    @SuppressWarnings("unused")
    private int computeMemberDetails(ContentAssistContext context,
                    String memberName, String inheritedName,
                    IMemberInfo memberInfo) {
        int count = -1;
        if (memberInfo instanceof IEventInfo) {
            handleEvents(context, memberName);
            // Count is the total number of proposals in the context, not just the event proposals
            // added here.
            count = context.getProposals().length;
        } else {
            ITypeInfo type = context.getTypeOfSymbol(memberInfo.getName());
            if (type != null) {
                count = populateClassMembers(context, type, memberName, false,
                                false);
            } else if (isTypeVariable(memberInfo)) {
                // A non-scalar variable with no resolvable type returns 0 so no keyword fallbacks
                // are added.
                count = 0;
            }
        }
        return count;
    }

    /**
     * @param memberInfo
     * @return true if the member is a variable or parameter of a non-scalar type
     */
    private boolean isTypeVariable(IMemberInfo memberInfo) {

        IDataType datatype = null;

        if (memberInfo instanceof IVariableInfo) {
            datatype = ((IVariableInfo) memberInfo).getDataType();
        } else if (memberInfo instanceof IParameterInfo) {
            datatype = ((IParameterInfo) memberInfo).getDataType();
        }

        if (datatype != null && !datatype.isScalar()) {
            return true;
        }

        return false;

    }

	/**
	 * Returns true if a datatype particular symbol is a type variable.
	 * 
	 * @param symbol
	 * @return
	 */
	private boolean isTypeVariable(Symbol symbol) {

		if (symbol != null) {
			String type = symbol.getType();
			int kind = symbol.getKind();

			if ((type != null && kind == 1) || kind == 73 || kind == 50) {
				IDataType dataType = DataTypes.getDataType(type);
				// The symbol counts as a type variable only when its type name is not a built-in
				// data type.
				if (dataType == null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Handles publisher and subscriber events
	 * 
	 * @param context
	 * @param memberName
	 */
	private void handleEvents(ContentAssistContext context, String memberName) {

		final BuiltinMethodProposal publishProposal = new BuiltinMethodProposal(context.getReplaceStart(), context
						.getReplaceLength(), "Publish()");
		final BuiltinMethodProposal subscribeProposal = new BuiltinMethodProposal(context.getReplaceStart(), context
						.getReplaceLength(), "Subscribe()");
		final BuiltinMethodProposal unsubscribeProposal = new BuiltinMethodProposal(context.getReplaceStart(), context
						.getReplaceLength(), "Unsubscribe()");

		// An empty member name offers all three; otherwise only the first matching one is offered.
		// "SUB" matches SUBSCRIBE only, and "UN" matches UNSUBSCRIBE.
		if (memberName.length() == 0) {
			context.addProposal(publishProposal);
			context.addProposal(subscribeProposal);
			context.addProposal(unsubscribeProposal);
		} else if ("PUBLISH".startsWith(memberName.toUpperCase()))
			context.addProposal(publishProposal);
		else if ("SUBSCRIBE".startsWith(memberName.toUpperCase()))
			context.addProposal(subscribeProposal);
		else if ("UNSUBSCRIBE".startsWith(memberName.toUpperCase()))
			context.addProposal(unsubscribeProposal);
	}

	/**
	 * Adds keyword proposals for the attributes and methods from the language help that match the member name
	 * 
	 * @param context
	 * @param memberName
	 * @return
	 */
	private int addDefaultAttributesAndMembers(ContentAssistContext context, String memberName) {

		int count = 0;
		HelpManager helpMgr = HelpPlugin.getDefault().getHelpManager();
		Set<LanguageKeyword> hits = helpMgr.searchHelp(memberName, 3);
		// Results of both searches go into one set, so duplicates are dropped before counting.
		hits.addAll(helpMgr.searchHelp(memberName, 6));

		for (LanguageKeyword hit : hits) {
			context.addProposal(new KeywordCompletionProposal(context.getReplaceStart(), context.getReplaceLength(),
							hit));
			count++;
		}

		return count;
	}
	
	/**
	 * Populate proposal list with String Attributes
	 * 
	 * @param context
	 * @return
	 */
	private int handleStringAttributes(ContentAssistContext context) {

		String prefix = "";
		// The text after the last colon is the attribute prefix; with no colon every attribute is
		// offered.
		String[] split = context.getContextWord().split(":");

		if (split.length > 1) {
			prefix = split[split.length - 1];
			prefix = prefix.toUpperCase();
		}

		for (String attr : STRING_ATTRIBUTES) {
			if (attr.startsWith(prefix)) {
				KeywordCompletionProposal keywordCompletionProposal = new KeywordCompletionProposal(context
								.getReplaceStart(), context.getReplaceLength(), attr);
				context.addProposal(keywordCompletionProposal);
			}
		}

		// Returns -1 even when proposals were added, so the keyword category may add more.
		return -1;
	}
	
	/**
	 * Tests to see if it is a string attribute token [c:<-- cursor]
	 * 
	 * @param tokens
	 * @return
	 */
	private boolean isStringAttribute(Token[] tokens) {

		// Check if the last (query token) is a string attribute
		if (tokens.length > 0) {

			Token lastToken = tokens[tokens.length - 1];

			if (lastToken.getType() == QUOTED__STRING) {
				String quotedStr = lastToken.getText();
				// A quoted string token whose second-to-last character is a colon ends in an
				// attribute marker.
				if (quotedStr.length() > 2)
					if (quotedStr.charAt(quotedStr.length() - 2) == ':')
						return true;
			} else if (lastToken.getType() == CHR__COLON) {
				// Check for attribute start token
				if (tokens.length > 1) {
					Token prevToken = tokens[tokens.length - 2];
					// A colon directly after a quoted string, with no gap between them, starts an
					// attribute.
					if (prevToken.getType() == QUOTED__STRING && prevToken.getEndOffset() == lastToken.getOffset()) {
						// char attribute - no gap
						return true;
					}
				}
			}

		}
		return false;
	}
		
	/**
	 * Handles array subscripts.
	 * 
	 * @param context
	 *            The content assist context.
	 * @return Number of proposals added.
	 */
	private int handleArraySubscripts(ContentAssistContext context) {
		// Format appears to be: <statement>[<subscript>]:<member_qualifier>

		int start = context.getDocumentOffset() - context.getMemberName().length();
		int offset = start;
		IDocument doc = context.getDocument();
		try {
			// find close bracket
			offset--;
			// Walks back over whitespace to the closing bracket; any other character sets offset
			// to -1 and ends the search.
			while (--offset >= 0) {
				char c = doc.getChar(offset);
				if (Character.isWhitespace(c)) {
					continue;
				} else if (c == ']') {
					break;
				} else
					offset = -1;
			}

			// find open bracket
			while (--offset >= 0) {
				char c = doc.getChar(offset);
				if (Character.isWhitespace(c)) {
					continue;
				} else if (c == '[') {
					break;
				}
			}

			int subEnd = offset;
			// Walks back from the open bracket to the preceding whitespace; the reference name
			// lies between there and the bracket.
			while (--offset >= 0) {
				char c = doc.getChar(offset);
				if (Character.isWhitespace(c)) {
					offset++;
					break;
				}
			}

			int subStart = offset;
			// Requires a non-empty name that does not start at document offset 0.
			if (subStart > 0 && subEnd > 0 && subEnd > subStart) {

				String refName = doc.get(subStart, subEnd - subStart); // Get
																		// the
																		// symbol
																		// name.

				// check members
				IMemberInfo refMember = null;
				ICodeContainerInfo container = context.getCodeContainer();
				if (container != null) {

					IMemberInfo[] members = null;
					if (context.isClassFile())
						members = ((ITypeInfo) container).getAllMembers(true);
					else
						members = container.getAllMembers();

					for (IMemberInfo member : members) {
						if (member instanceof IVariableInfo) {
							// Find the symbol and make sure we have access to
							// it
							if (refName.equalsIgnoreCase(member.getName())
									&& (CorePdtUtil.equivalentABLIdentifier(member.getCodeContainer().getFullName(),
											container.getFullName()) || member.getAccessMode() != AccessMode.PRIVATE)) {
								// Make sure we have an object
								IVariableInfo variable = (IVariableInfo) member;
								IDataType varType = variable.getDataType();
								if (varType != null && !varType.isScalar()) {
									if (CorePdtUtil.isNotEmptyOrNull(varType.getDataTypeName())) {
										if (context.getProjectContext() != null) {
											ITypeInfo varObjType = context.getProjectContext().getCodeModel().getType(
													varType.getDataTypeName());

											if (varObjType != null) {
												// The first accessible object variable with a
												// resolvable type wins; its instance members are
												// listed with no prefix.
												populateClassMembers(context, varObjType, "", false, true);
												return 1;
											}
										}
									}
								}

							}
						}
					}
				}

				Symbol symbol = context.getSymbol(refName);
				if (symbol != null) {
					populateSymbolMembers(context, refName, symbol, context.getMemberName());
					return 1;
				} else {
					// check local symbols
					Iterator iterator = context.getLocalSymbols().iterator();
					while (iterator.hasNext()) {
						Symbol localSym = (Symbol) iterator.next();
						if (refName.equalsIgnoreCase(localSym.getName())) {
							populateSymbolMembers(context, refName, localSym, context.getMemberName());
							return 1;
						}
					}
				}

			}
		} catch (BadLocationException e) {
		}

		return -1;
	}
	
	/**
	 * Returns the proposals for the members of the given type name.
	 * 
	 * @param context
	 *            The content assist context.
	 * @param typeInfo
	 *            The type to find members of.
	 * @param memberName
	 *            prefix of the member name.
	 * @param isStatic
	 *            Retrieves the static members for the type
	 * @param isReference
	 *            Describes if this is not an instance of the type.
	 * @return count
	 */
	private int populateClassMembers(ContentAssistContext context, ITypeInfo typeInfo, String memberName,
			boolean isStatic, boolean isReference) {
		int count = 0;
		if (typeInfo == null)
			return -1;

		boolean withinClass = false;
		boolean withinHierarchy = false;
		ITypeInfo enclosingType = context.getTypeInfo();
		// Access is widened only for instance access from inside the type or its subclasses;
		// references see public members only.
		if (enclosingType != null && !isReference) {
			withinClass = CorePdtUtil.equivalentABLIdentifier(typeInfo.getFullName(), enclosingType.getFullName());
			withinHierarchy = enclosingType != null && enclosingType.isInheritedFrom(typeInfo.getFullName());
		}

		int replacementLen = memberName.length();
		int replacementOffset = context.getDocumentOffset() - replacementLen;

		// The member prefix would start before the document start, so nothing is proposed.
		if (replacementOffset < 0)
			return 0;

		if (typeInfo.isInterface())
			count = populateInterfaceProposals(context, typeInfo, memberName, count);
		else {
			IMemberInfo[] allMembers = typeInfo.getAllMembers(true);

			for (IMemberInfo member : allMembers) {
				if (isStatic == member.isStatic() && context.checkFilterPreference(member)) {
					// Inside the class everything shows; in a subclass all but private; when the
					// type is a superclass, public and protected; otherwise public only.
					if (withinClass
							|| (withinHierarchy ? member.getAccessMode() != AccessMode.PRIVATE
									: isSuperClass(typeInfo, enclosingType) ? member.getAccessMode() == AccessMode.PUBLIC
											|| member.getAccessMode() == AccessMode.PROTECTED
											: member.getAccessMode() == AccessMode.PUBLIC)) {
						String memName = member.getName().toUpperCase();
						if (memName != null && memName.startsWith(memberName.toUpperCase())) {
							// Skip Table Buffers.
							if (member.getType() == 19) {
								IBufferInfo buffer = (IBufferInfo) member;
								if (CorePdtUtil.safeEquals(buffer.getName(), buffer.getTableName()))
									continue;
							}

							count++;

							Member proposal = new Member(context.getReplaceStart(), context.getReplaceLength(), member,
									false);
							context.addProposal(proposal);
						}
					}
				}
			}
		}
		return count;
	}

	private int populateInterfaceProposals(ContentAssistContext context, ITypeInfo typeInfo, String memberName,
			int count) {
		IMemberInfo[] allMembers = typeInfo.getAllMembers();

		for (IMemberInfo member : allMembers) {
			if (context.checkFilterPreference(member)) {
				String memName = member.getName().toUpperCase();
				if (memName != null && memName.startsWith(memberName.toUpperCase())) {
					// Skip Table Buffers.
					if (member.getType() == 19) {
						IBufferInfo buffer = (IBufferInfo) member;
						if (CorePdtUtil.safeEquals(buffer.getName(), buffer.getTableName()))
							continue;
					}

					count++;
					Member proposal = new Member(context.getReplaceStart(), context.getReplaceLength(), member, false);
					context.addProposal(proposal);
				}
			}
		}

		ITypeInfo[] interfaces = typeInfo.getInterfaces();

		for (ITypeInfo interaceType : interfaces) {
			// Counts from inherited interfaces are not added to the returned total, though their
			// proposals are still added.
			populateInterfaceProposals(context, interaceType, memberName, count);
		}

		return count;
	}
	
	/**
	 * Returns true if the parent type (argument 'typeInfo') is a super class of the given enclosing type or one of its super classes.
	 * 
	 * @param typeInfo
	 *            The type my be a super class of the type provided to the method.
	 * @param enclosingType
	 *            The subclass to search for the given type.
	 * @return True if the parent type (argument 'typeInfo') is a super class of the given enclosing type; false otherwise.
	 */
	private boolean isSuperClass(ITypeInfo typeInfo, ITypeInfo enclosingType) {
		if (enclosingType != null) {
			for (ITypeInfo superClassTypeInfo = enclosingType.getSuperClass(); superClassTypeInfo != null; superClassTypeInfo = superClassTypeInfo
					.getSuperClass()) {
				if (superClassTypeInfo.equals(typeInfo)) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns the proposals for the members of the symbol (when type of symbol is a user type).
	 * 
	 * @param context
	 *            The Context assist context.
	 * @return number of members proposal added.
	 */
	private int populateSymbolMembers(ContentAssistContext context, String symbolName, Symbol symbol, String memberName) {
		ITypeInfo childType = context.getTypeOfSymbol(symbol);

		if (childType != null)
			return populateClassMembers(context, childType, context.getMemberName(), false, true);
		else if (isTypeVariable(symbol))
			return 0;

		return -1;
	}
	
	/**
	 * Determines if this is a complex member. something like: rfsStu:sleep.
	 * 
	 * @param tokens
	 *            The list of tokens to parse.
	 * @return True if this is a complex member; false otherwise.
	 */
	private boolean isComplexMember(Token[] tokens) {
		// Many of tests will exit with this.. Check this first before allocating
		// a Stack.
		if (tokens.length < 4)
			return false;

		Stack<Token> statement = new Stack<Token>();
		for (Token tok : tokens)
			statement.push(tok);

		Token lastTok = statement.pop();

		// At least need
		// <larger_statement>?:<member_ref>:. At least 3 tokens on the stack to
		// go.
		if (lastTok.getType() != CHR__COLON)
			lastTok = statement.pop(); // Either member or colon type.

		if (lastTok.getType() != CHR__COLON)
			return false;

		lastTok = statement.pop();

		// data1:text:toUpperCase
		// <statement>:<member_ref>:<member_ref>
		if (lastTok.getType() == CHR__RBRACK) {
			// skip back over the bracketed subscript
			while (statement.size() > 1) {
				lastTok = statement.pop();
				if (lastTok.getType() == CHR__LBRACK) {

					if (statement.size() > 1)
						statement.pop(); // This should be the variable of the
											// member being used.

					break;
				}
			}
		} else if (lastTok.getType() == CHR__RPAREN) {
			return true;
		}

		lastTok = statement.pop();

		// A colon must come before that member, giving a chain such as a:b:.
		if (lastTok.getType() != CHR__COLON) {
			return false;
		}

		return true;
	}

	/**
	 * Responds to computing a complex member. Something like data1:text:<r_arg>
	 * 
	 * @param context
	 * @return
	 */
	private int computeComplexMember(ContentAssistContext context) {

		Token[] tokens = context.getTokens();
		Stack<Token> statement = new Stack<Token>();
		for (Token tok : tokens)
			statement.push(tok);

		String prefix = null;
		Token lastTok = null;

		lastTok = statement.pop();

		// At least need
		// <larger_statement>?:<member_ref>:. At least 3 tokens on the stack to
		// go.
		if (lastTok.getType() != CHR__COLON) {
			prefix = lastTok.getText();
			lastTok = statement.pop();
		}

		prefix = (prefix == null) ? "" : prefix.toUpperCase();
		lastTok = null;

		PartialExpEvaluator eval = new PartialExpEvaluator(context, statement);
		ITypeInfo expressionType = eval.getExpressionType();
		if (expressionType != null)
			return populateClassMembers(context, expressionType, prefix, false, eval.isReference());
		else if (eval.isEvent) {
			handleEvents(context, prefix);
			return 0;

		} else if (eval.getExpressionDataType() != null)
			return 0;
		else
			return -1;

	}
}
