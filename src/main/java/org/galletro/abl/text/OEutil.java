/*
 * Decides whether an ABL syntax tree node should be treated as a language keyword rather than a
 * user symbol, label, event or parameter name. isKeyWordNode unwraps widgets and identifiers
 * recursively and rules out several node contexts. It then walks up to the nearest identifier
 * ancestor to judge attribute and method names that follow a system handle or a handle-like
 * variable, asking the plugin's help manager about names. isHandleVariable inspects a symbol's
 * declaration, and searchIntArray binary-searches the sorted NON_KEYWORDS group.
 */
package org.galletro.abl.text;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.IASTKeywordGroups;
import com.daltelin.pdt.core.ast.Identifier;
import com.daltelin.pdt.core.ast.Keywords;
import com.daltelin.pdt.core.ast.QueryDeclaration;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclaration;
import com.daltelin.pdt.core.ast.Widget;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.ISymbol;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;

import org.galletro.abl.langref.help.HelpManager;
import org.galletro.abl.langref.help.HelpPlugin;

public class OEutil {

	public static boolean isKeyWordNode(IASTNode node){
		if(node == null) {
			return false;
		}
		
		if(node.getType() == LABEL__REF || node.getType() == BLOCK__LABEL){
			return false;
		}
		
		// Widgets and identifiers are judged by their inner node, so for a widget it is the first
		// child of its identifier that is tested.
		if(node instanceof Widget){
			Identifier widgetid = ((Widget) node).getIdentifier();
			if(widgetid != null){
				return isKeyWordNode(widgetid);
			}
			return false;
		}
		
		if(node instanceof Identifier){
			Identifier identifier = (Identifier) node;
			IASTNode firstChild = identifier.getFirstChild1();
			if(firstChild != null){
				return isKeyWordNode(firstChild);
			}
			return false;
		}
		
		int nodeType = node.getType();
		if(nodeType == PSEUDO__FUNCTION){
			return false;
		}
		
		//  children of variable and parameter definitions are not keywords
		IASTNode parent = node.getParent();
		if( parent != null && (parent.getType() == OUTPUT ||  parent.getType() == INPUT || parent.getType() == INPUT__OUTPUT ) ) {
			return false;
		}
		
		HelpManager helpManager = HelpPlugin.getDefault().getHelpManager();
			
		String nodeName = node.getName();
		
		//  node is event
		if( parent != null && parent.getType() == EVENT__LIST ){
			return helpManager.isEventName(nodeName);
		}
		
		//  walk up until the compilation unit or a 144/145 ancestor is reached
		while( parent != null && !(parent instanceof ICompilationUnit) && !(parent.getType() == IDENTIFIER) && !(parent.getType() == IDENTIFIER__EXTENDED)){
			parent = parent.getParent();
		}
		
		if(parent instanceof Identifier) {
			IASTNode prev = ((Identifier)parent).getPrevSibling();
			if (prev != null){
				// A system handle prefix makes the name one of its attributes or methods, except
				// THIS-OBJECT, SUPER and SELF, which fall through to the grandparent checks.
				if(prev.getType() == SYSTEM__HANDLE){
					IASTNode hdltype = prev.getFirstChild1();
					if(hdltype != null && hdltype.getType() != THIS__OBJECT && hdltype.getType() != SUPER 
						&& hdltype.getType() != SELF ){
						return true;
					}
				}else{
					// Any other prefix counts only when it is handle-like; otherwise the
					// grandparent checks still run.
					if (isHandleVariable(prev)){
						return helpManager.isBuiltInAttributeOrMethod(nodeName);
					}
				}
			}else{ // for STRING-VALUE case
				if(parent.getType() == IDENTIFIER__EXTENDED && parent.getParent() == null && helpManager.isFunctionOrOption(parent.getName())){
					return true;
				}
			}
			
			IASTNode grandparent = parent.getParent();
			if(grandparent != null){
				// A method call repeats the prefix test one level up; with no prefix, the call's
				// own name decides.
				if( grandparent.getType() == METHOD__CALL ){
					prev = grandparent.getPrevSibling();
					if(prev == null){
						return helpManager.isFunctionOrOption(grandparent.getName());
					}
					if(prev.getType() == SYSTEM__HANDLE){
						IASTNode hdltype = prev.getFirstChild1();
						if(hdltype != null  && hdltype.getType() != THIS__OBJECT && hdltype.getType() != SUPER && hdltype.getType() != SELF ){
							return true;
						}
					}else{
						if (isHandleVariable(prev)){
							return helpManager.isBuiltInAttributeOrMethod(nodeName);
						}
					} 
				}else if ( grandparent.getType() == PROPERTY__METHOD ){
					// Inside a property method only the GET and SET tokens count as keywords.
					if( node.getType() == GET || node.getType() == SET){
						return true;
					}else{
						return false;
					}
				}
			}
			return false;
		}else {
			
			// An IDENT that resolves to a declaration is user-defined even if it spells a keyword.
			if(nodeType == IDENT){
				boolean isSymbol = false;
				if(node instanceof ISymbol){
					isSymbol = ((ISymbol) node).getDeclaration() != null;
				}
				return isSymbol ? false : Keywords.isKeyword(nodeName);
			}
			// Any other token type is a keyword unless listed in NON_KEYWORDS, which must stay
			// sorted ascending for the binary search.
			if(searchIntArray(IASTKeywordGroups.NON_KEYWORDS, nodeType) > -1){
				return false;
			}
			return true;
		}

	}
	
	
	
	
	public static boolean isHandleVariable( IASTNode node ){		
		if(node instanceof ISymbol){
			ISymbol symbol = (ISymbol)node;
			ISymbolDeclaration decl = symbol.getDeclaration();
			if( decl != null && decl instanceof VariableDeclaration){
				VariableDeclaration varDecl = (VariableDeclaration)decl;
				// A variable without a data type skips the switch and ends at the final return
				// false.
				if(varDecl.getDataType() != null)
				switch(varDecl.getDataType().getTypeKind()){
				case HANDLE :
				case WIDGET__HANDLE :
					return true;
				default :
					return false;
				}
			}else if(decl != null && ( decl instanceof TemptableDeclaration || decl instanceof QueryDeclaration)){
				return true;
			}else if(isObjectNameReference(node)){
				return true;
			}
		}
		return false;
	}
	
	private static boolean isObjectNameReference(IASTNode node){
		// Only nodes with exactly two children qualify, the first naming the object kind.
		if( node != null && node.getChildren().size() == 2){
			IASTNode objectType = node.getChildren().get(0);
			if( objectType.getType() == TEMP__TABLE || objectType.getType() == QUERY || 
				objectType.getType() == BUFFER || objectType.getType() == DATASET){
				return true;
			}
		}
		return false;
	}
	
	//  Returns the index of the key in the sorted array, returns -1 if the key not in the array
	public static int searchIntArray(int[] array, int keytofind){
	    // Both bounds are exclusive, so an empty array never enters the loop and returns -1.
	    int minIdx = -1, maxIdx = (array.length);
	    int thisIdx = 0;

	    // Example with {2,5,9} and key 5: bounds -1..3 give mid 1, min becomes 1; mid 2 holds 9,
	    // max becomes 2; the loop stops and index 1 is returned.
	    while ((maxIdx - minIdx) > 1)
	    {
	        //  unsigned shift keeps the mid index correct without overflow
	        thisIdx = (maxIdx + minIdx) >>> 1;

	        //  Look left
	        if (array[thisIdx] > keytofind)
	        {
	            maxIdx = thisIdx;
	        }
	        else
	        {   
	            // Equal values move the lower bound right, so with duplicates the last matching
	            // index is returned.
	            minIdx = thisIdx;
	        }
	    }

	    // When the while loop break, the minIdx must point to an item
	    return ((minIdx != -1) && (array[minIdx] == keytofind)) ? minIdx : -1;
	}
	
	
}
