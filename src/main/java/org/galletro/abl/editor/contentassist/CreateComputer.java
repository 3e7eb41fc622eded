/*
 * Offers completions for a statement that names one of the CLASS_REFENCE_OBJECTS types, then a
 * reference, then a colon and a member. computeProposals counts the tokens before the cursor,
 * treating a trailing separator as one extra empty token. That count picks the stage: type
 * keyword, handle-typed reference, or handle-typed public member of the reference's type.
 * Reference lookups merge the code container's variables and properties, the super class's
 * non-private ones and local symbols, filtered by case-insensitive prefix and by the hide
 * preferences. The add methods return one less than their hit count, so -1 means nothing matched.
 */
package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.pdt.core.ast.Symbol;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CreateComputer implements IContentAssistComputer 
{
    /**
     * Entries are upper case because isObjectType compares against them exactly and addObjectTypes
     * compares by prefix after upper-casing the input. Both need them to stay upper case.
     */
    private static String[] CLASS_REFENCE_OBJECTS =
        {
            "BROWSE", "BUFFER", "CALL", "CLIENT-PRINCIPAL", "DATASET", "DATA-SOURCE", "QUERY", "SAX-READER", "SAX-WRITER",
            "SERVER", "SERVER-SOCKET", "SOAP-HEADER", "SOAP-HEADER-ENTRYREF", "SOCKET", "TEMP-TABLE", "X-DOCUMENT",
            "X-NODEREF", "VALUE", "WINDOW", "BUTTON", "COMBO-BOX", "CONTROL-FRAME", "DIALOG-BOX", "EDITOR", "FILL-IN",
            "FRAME", "IMAGE", "MENU", "MENU-ITEM", "RADIO-SET", "RECTANGLE", "SELECTION-LIST", "SLIDER", "SUB-MENU",
            "TEXT", "TOGGLE-BOX",
        };
    
    @Override
    public int computeProposals(ContentAssistContext context, ProposalCategory category)
    {
        Token[] tokens = context.getTokens();
        int tokLen = tokens.length;

        // effectiveLen counts the slot being completed. When whitespace separates the cursor from
        // the last token, that empty slot is counted as one more token.
        int effectiveLen = tokLen;
        boolean hasEndSeparator = false;
        Token lastToken = null;
        
        // We will add 1 to the tokensLength because end separator is not assigned to tokens
        if (tokens.length > 0)
        {
            lastToken = tokens[tokens.length-1];
            // Example: the last token ends at offset 10. At document offset 11, 10 + 1 >= 11, so
            // the cursor touches the token and its text becomes the prefix. At offset 12 there is
            // a separator, so effectiveLen is tokLen + 1 and the prefix stays empty.
            if (lastToken.getEndOffset() + 1 >= context.getDocumentOffset())
            {
                hasEndSeparator = false;
                effectiveLen = tokLen;
            }
            else
            {
                hasEndSeparator = true;
                effectiveLen = tokLen + 1;
            }
        }
        
        // check and see if we can handle the case
        boolean cannotHandle = false;
        String prefix = "";
        if (!hasEndSeparator && lastToken != null)
        {
            prefix = lastToken.getText();
        }
        // Example: "x BUT" with no separator gives two tokens, effectiveLen 2 and prefix "BUT". "x
        // BUTTON " gives effectiveLen 3, with tokens[1] "BUTTON" and an empty prefix.
        switch (effectiveLen)
        {
            // Zero or one token leaves nothing to anchor a stage, so only smart key proposals are
            // offered.
            case 0 :
            case 1 :
                cannotHandle = true;
                break;
            case 2 :
                if (prefix == null )
                {
                    cannotHandle = true;
                    break;
                }
                
                // Smart key proposals are added alongside the object type keywords, but only the
                // object type result is returned.
                context.addCategoryProposals(CompletionComputers.CATEGORY_SMART_KEY, category);

                return addObjectTypes(context, prefix);
                
            case 3 :
                // tokens[1] must name an object type in full, ignoring case. A partial word such
                // as "BUT" falls back to smart keys.
                if (!isObjectType(tokens[1].getText()))
                {
                    cannotHandle = true;
                    break;
                }

                return addReferences(context, prefix, tokens[1].getType());
            case 4 :
                // This stage expects a type word, a reference and a colon. Members are requested
                // with an empty prefix, so every public handle member is offered.
                if (lastToken.getType() != CHR__COLON)
                {
                    cannotHandle = true;
                    break;
                }
                
                if(!isObjectType(tokens[1].getText()))
                {
                    // When tokens[1] is not an object type, the generic member category handles
                    // the colon instead.
                    return context.addCategoryProposals(CompletionComputers.CATEGORY_MEMBER, category);
                }

                // lets get all the handle members of the reference
                return addFilteredMembers(context, tokens[2].getText(), "", tokens[1].getType());
            case 5 :
                if (tokens[3].getType() != CHR__COLON)
                {
                    cannotHandle = true;
                    break;
                }
                
                // A separator after the member text means no partial member is left to complete.
                if (hasEndSeparator)
                {
                    cannotHandle = true;
                    break;
                }
                
                if(!isObjectType(tokens[1].getText()))
                {
                    return context.addCategoryProposals(CompletionComputers.CATEGORY_MEMBER, category);
                }

                // lets get the proposals that match
                return addFilteredMembers(context, tokens[2].getText(), prefix, tokens[1].getType());
            default :
                cannotHandle = true;
                break;
        }
        
        // Every unhandled token shape ends here, so the user still gets smart key proposals.
        if (cannotHandle)
        {
            return context.addCategoryProposals(CompletionComputers.CATEGORY_SMART_KEY, category);
        }
        return -1;
    }

    private int addObjectTypes(ContentAssistContext context, String prefix) {
        // With keywords hidden, no type names are proposed and 0 is returned.
        if (context.getPreferenceFetcher().isHideKeyword())
        {
            return 0;
        }
        
        int count = 0;
        prefix = prefix.toUpperCase();
        
        for (String objType: CLASS_REFENCE_OBJECTS) 
        {
            if (objType.startsWith(prefix)) 
            {
                // count tracks matching object type names, not proposals. One name can yield
                // several keyword proposals, or none, depending on what searchForSyntaxKeywords
                // returns.
                count++;
                
                Set<Object> langKeywords = context.searchForSyntaxKeywords(objType, false);
                for (Object langKeyword : langKeywords)
                {
                    KeywordCompletionProposal proposal = new KeywordCompletionProposal(context.getReplaceStart(), context.getReplaceLength(), langKeyword);

                    context.addProposal(proposal);
                }
            }
        }
        
        // This is one less than the number of matching names, so -1 when none matched.
        return count-1;
    }
    
    private int addReferences(ContentAssistContext context, String prefix, int objectType) 
    {
        prefix = prefix.toUpperCase();
        int count = 0;
        
        // then get the variables
        List<IVariableInfo> variables = getAllVariables(context, prefix);
        AssistancePreferences fetcher = context.getPreferenceFetcher();
        
        // add proposals that match from variables
        for (IVariableInfo variable: variables) 
        {
            // getAllVariables has already filtered by prefix; canAdd then drops variables that the
            // hide preferences exclude.
            if (!variable.getName().toUpperCase().startsWith(prefix) || !canAdd(variable, fetcher))
            {
                continue;
            }

            ITypeInfo type = null;
            // A variable qualifies if it is itself a handle, or if its declared type resolves to a
            // type with at least one public handle member. The assignment to type only feeds
            // hasHandleMembers.
            if (isHandle(variable) || (((type = context.findTypeInfo(variable.getDataType().getDataTypeName())) != null) && hasHandleMembers(type))) 
            {
                count++;
                // The replaced range is the typed prefix ending at the cursor: it starts at the
                // offset minus the prefix length and is the prefix length long.
                context.addProposal(new Member(context.getDocumentOffset() - prefix.length(), prefix.length(), variable, true));
            }
        }
        
        // Local symbols are skipped entirely when variables are hidden, in line with canAdd.
        if (!fetcher.isHideVar()) 
        {
            // Get variables
            for (Symbol sym: getLocalvariables(context, prefix)) 
            {
                if (!sym.getName().toUpperCase().startsWith(prefix))
                {
                    continue;
                }
                ITypeInfo type = null;
                // This is the same test as for declared variables, but it uses the symbol's type
                // name string.
                if (isHandle(sym) || (((type = context.findTypeInfo(sym.getType())) != null) && hasHandleMembers(type))) 
                {
                    count++;
                    context.addProposal(new CodeCompletionProposal(context.getDocumentOffset() - prefix.length(), prefix.length(), sym, false));
                }
            }
        }
        
        return count - 1;
    }

    private boolean canAdd(IVariableInfo variableInfo, AssistancePreferences fetcher) 
    {
        // Hiding global variables removes only globals, while hiding variables removes every
        // variable.
        if (variableInfo.isGlobal() && fetcher.isHideGlblVar()) 
        {
            return false;
        }

        if (fetcher.isHideVar()) 
        {
            return false;
        }

        return true;
    }

    private boolean hasHandleMembers(ITypeInfo type) 
    {
        // An empty prefix matches every name, so this tests for any public handle variable or
        // property.
        return getFilteredMembers(type, "").size() > 0;
    }

    private List<IVariableInfo> getFilteredMembers(ITypeInfo type, String prefix) {
        prefix = prefix.toUpperCase();
        List<IVariableInfo> filteredMembers = new ArrayList<IVariableInfo>();
        
        // Variables and properties feed the same list because each IPropertyInfo is accepted as an
        // IVariableInfo. Only public members whose name starts with the prefix are kept.
        for (IVariableInfo variable: type.getAllVariables(true)) 
        {
            if (variable.getAccessMode() == AccessMode.PUBLIC && variable.getName().toUpperCase().startsWith(prefix)) 
            {
                if (isHandle(variable)) 
                {
                    filteredMembers.add(variable);
                }
            }
        }
        
        for (IPropertyInfo property: type.getProperties(true)) 
        {
            if (property.getAccessMode() == AccessMode.PUBLIC && property.getName().toUpperCase().startsWith(prefix)) 
            {
                // Properties are checked against the same two handle data types that isHandle
                // uses.
                if (property.getDataType() == DataTypes.WIDGET_HANDLE || property.getDataType() == DataTypes.HANDLE) 
                {
                    filteredMembers.add(property);
                }
            }
        }
        
        return filteredMembers;
    }

    private boolean isHandle(IVariableInfo variable) {
        return (variable.getDataType() == DataTypes.WIDGET_HANDLE) || (variable.getDataType() == DataTypes.HANDLE);
    }
    
    private boolean isHandle(Symbol symbol) {
        // Symbols carry their type as a name, so it is compared, ignoring case, with the names of
        // the two handle data types. A null type is not a handle.
        String type = symbol.getType();
        return type != null && (
                type.equalsIgnoreCase(DataTypes.HANDLE.getDataTypeName()) ||
                type.equalsIgnoreCase(DataTypes.WIDGET_HANDLE.getDataTypeName())
                );
    }

    private List<IVariableInfo> getAllVariables(ContentAssistContext context, String prefix) {
        List<IVariableInfo> variables = new ArrayList<IVariableInfo>();
        prefix = prefix.toUpperCase();
        // Without a code container there are no declared variables, so an empty list is returned.
        ICodeContainerInfo container = context.getCodeContainer();
        if (container == null) {
            return variables;
        }

        // collect the container's variables
        for(IVariableInfo variable: container.getVariables()) 
        {
            if (variable.getName().toUpperCase().startsWith(prefix)) 
            {
                variables.add(variable);
            }
        }
        
        ITypeInfo typeInfo = null;
        // Only a type container contributes properties and super class members. For other
        // containers, just their variables are collected.
        if (container instanceof ITypeInfo) {
            typeInfo = (ITypeInfo)container;
            
            for(IPropertyInfo property: typeInfo.getProperties()) 
            {
                if (property.getName().toUpperCase().startsWith(prefix)) 
                {
                    variables.add(property);
                }
            }
            
            ITypeInfo superType = typeInfo.getSuperClass();
            if (superType != null) 
            {
                // non-private members of the super class
                for (IVariableInfo variable: superType.getVariables(true)) 
                {
                    // Private members of the super class are left out, while members with any
                    // other access mode are kept.
                    if (variable.getAccessMode() != AccessMode.PRIVATE) 
                    {
                        if (variable.getName().toUpperCase().startsWith(prefix)) 
                        {
                            variables.add(variable);
                        }
                    }
                }
                for (IPropertyInfo property: superType.getProperties(true)) 
                {
                    if (property.getAccessMode() != AccessMode.PRIVATE) 
                    {
                        if (property.getName().toUpperCase().startsWith(prefix)) 
                        {
                            variables.add(property);
                        }
                    }
                }
            }
        }
        return variables;
    }
    
    private int addFilteredMembers(ContentAssistContext context, String referenceName, String memberPrefix, int objectType) 
    {
        memberPrefix = memberPrefix.toUpperCase();
        ITypeInfo varType = null;

        AssistancePreferences fetcher = context.getPreferenceFetcher();

        // get all the variables
        List<IVariableInfo> variables = getAllVariables(context, referenceName);

        // search through the variables first
        for(IVariableInfo variable: variables) 
        {
            // Names are matched in full, ignoring case. The earlier prefix call with the reference
            // name only narrows the candidates, and the first variable that passes canAdd decides
            // the type.
            if (variable.getName().equalsIgnoreCase(referenceName) && canAdd(variable, fetcher))
            {
                varType = context.findTypeInfo(variable.getDataType().getDataTypeName());
                break;
            }
        }
        
        // if nothing found, search local-vars now
        if (varType == null && !fetcher.isHideVar()) 
        {
            // Local symbols are consulted only when no declared variable matched. This loop has no
            // break, so the last matching symbol's type wins.
            for (Symbol sym: getLocalvariables(context, referenceName)) 
            {
                if (sym.getName().equalsIgnoreCase(referenceName))
                {
                    varType = context.findTypeInfo(sym.getType());
                }
            }
        }

        int count = 0;

        int replaceLength = memberPrefix.length();
        // If the reference is unknown or its type does not resolve, no members are added and -1 is
        // returned.
        if (varType != null) 
        {
            for (IVariableInfo var: getFilteredMembers(varType, memberPrefix)) 
            {
                if (canAdd(var, fetcher)) {
                    count++;
                    
                    context.addProposal(new Member((context.getDocumentOffset() - replaceLength), replaceLength, var, false));
                }
            }
        }
        
        return count - 1;
    }

    private List<Symbol> getLocalvariables(ContentAssistContext context, String prefix) 
    {
        prefix = prefix.toUpperCase();
        List<Symbol> localVars = new ArrayList<Symbol>();
        for (Symbol sym: context.getLocalSymbols()) 
        {
            // Only symbols of kind 73 or 1 are gathered here.
            if (sym.getKind() == 73 || sym.getKind() == 1)
            {
                if (sym.getName().toUpperCase().startsWith(prefix)) 
                {
                    localVars.add(sym);
                }
            }
        }
        return localVars;
    }
    
    private boolean isObjectType(String prefix) 
    {
        // The match is exact after upper-casing, so "button" matches "BUTTON" but "BUT" does not.
        prefix = prefix.toUpperCase();
        
        for (String objectType: CLASS_REFENCE_OBJECTS) 
        {
            if (objectType.equals(prefix)) 
            {
                return true;
            }
        }
        
        return false;
    }
}
