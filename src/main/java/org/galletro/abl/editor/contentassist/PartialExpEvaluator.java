/*
 * Works out the type of a colon-separated chain of names from the tokens before the cursor. The
 * constructor copies the statement tokens into buffer and evaluates at once. reduce takes tokens
 * from the top of the stack, the end nearest the cursor, collapses bracket groups and collects
 * name fragments into symbNames until a token does not fit. resolveSymbNames then resolves the
 * first name through the context and each later name as a member of the previous type, leaving the
 * result in expType and expDataType for the getters.
 */
package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IReturnValueInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;

import java.util.Collections;
import java.util.Stack;

class PartialExpEvaluator {

	/**
	 * Set by getTypeOfMember when a member's getType() is 29; it is never reset.
	 */
	boolean isEvent = false;
	private ContentAssistContext context;
	/**
	 * This is the loop flag for evaluate; any step that meets a token it cannot use clears it.
	 */
	boolean canConinue;
	private Stack<Token> buffer;
	/**
	 * Names are collected right to left, so the first name of the chain ends up on top.
	 */
	private Stack<String> symbNames;
	private ITypeInfo expType;
	private IDataType expDataType;
	private boolean strict = false;
	/**
	 * This is false while the chain starts at THIS-OBJECT or SUPER and no member has been resolved
	 * yet; while it is false, non-public members match too.
	 */
	private boolean reference = true;
	private boolean arraySubscript = false;
	/**
	 * This holds the token count at construction; reduce compares the buffer size with it to tell
	 * whether ']' is the very last token.
	 */
	private int size = 0;
	/**
	 * This holds the contents of the bracket group being reduced, in reverse order, and is cleared
	 * after each group.
	 */
	private Stack<Token> tokens;

	public PartialExpEvaluator(ContentAssistContext context, Stack<Token> statement){
		this.context = context;
		tokens = new Stack<Token>();
		buffer = new Stack<Token>();
		size = statement.size();
		// Collections.copy needs a destination at least as long as the source, so the buffer is
		// sized first; popping the copy then leaves the caller's stack untouched.
		buffer.setSize(size);
		Collections.copy(buffer, statement);
		symbNames = new Stack<String>();
		evaluate();
	}

	public void setStrictEvaluation(boolean strict){
		this.strict = strict;
	}

	protected boolean isEmpty(){
		return buffer.isEmpty();
	}

	protected boolean hasNext(){
		return !buffer.isEmpty();
	}
	
	protected void push(Token tok){
		buffer.push(tok);
	}

	protected Token pop(){
		return buffer.pop();
	}

	protected Token peek(){
		return buffer.peek();
	}
	
	public ITypeInfo getExpressionType(){
		return expType;		
	}
	
	public IDataType getExpressionDataType(){
		return expDataType;		
	}

	private void evaluate(){
		canConinue = true;
		expType = null;
		while (canConinue && hasNext()){
			reduce();
		}
		resolveSymbNames();
	}

	private void resolveSymbNames(){
		if (symbNames.isEmpty()){
			return;
		}
		Stack<String> names = new Stack<String>();
		names.setSize(symbNames.size());
		Collections.copy(names, symbNames);
		// Copying keeps symbNames intact; popping the copy yields the names left to right, so
		// a:b:c gives a, then b, then c.
		String firstName = names.pop(); 
		// check if first name represents type
		ITypeInfo curType = context.getTypeOfSymbol(firstName);
		if (curType == null) { // check if static type
			curType = getStaticTypeInfo(firstName);
		}
		// Resolution that starts from THIS-OBJECT or SUPER may see the non-public members of the
		// first type; any other start sees only public members.
		if (curType != null){ // update reference status
			reference = !"THIS-OBJECT".equalsIgnoreCase(firstName) && !"SUPER".equalsIgnoreCase(firstName);
		}
		
		type_resolution:
		while (curType != null && !names.isEmpty()){
			String memberName = names.pop(); 
			IMemberInfo[] members = curType.getAllMembers(true);
			for (IMemberInfo member : members) {
				// check if member name equals
				if (
						(!reference || member.getAccessMode() == AccessMode.PUBLIC) &&
						memberName.equalsIgnoreCase(member.getName())){
					curType = getTypeOfMember(curType, member);
					// After one member step, only public members are visible again.
					reference = true;
					continue type_resolution;
				}
			}
			// no member matches
			curType = null; // resolution failed
			// A name that matches no member makes curType null, which ends the loop with no type.
			reference = true;
		}
		expType = curType;

		// If [] are in expression then try to resolve property default type			
		if (arraySubscript && expType != null) {
			// Each indexed property replaces expType, so when there are several the last one
			// decides, and that result may be null.
			IPropertyInfo[] properties = expType.getProperties();
			for (IPropertyInfo propertyInfo : properties) {
				if (propertyInfo.isIndexed()) {
					expType = getTypeOfMember(expType, propertyInfo);
				}
			}
			
		}
	}
	
	/**
	 * Records the member's data type in expDataType according to member.getType(). Types 8 and 7
	 * are cast to a method and a function and use the return type, 10 and 9 are cast to a variable
	 * and a property and use getDataType, and 29 only sets isEvent. The method returns null for a
	 * missing data type or for a scalar other than CLASS; otherwise it looks the type up by its
	 * data type name.
	 */
	private ITypeInfo getTypeOfMember(ITypeInfo type, IMemberInfo member ) {
		expDataType = null;
		if (member.getType() == 8){
			IMethodInfo method = (IMethodInfo)member;
			IReturnValueInfo returnType = method.getReturnType();
			if ( returnType != null ) {
				expDataType = returnType.getDataType();
			}
		}else if (member.getType() == 10){
			IVariableInfo variable = (IVariableInfo)member;
			expDataType = variable.getDataType();
		}else if (member.getType() == 7){
			IFunctionInfo functionInfo = (IFunctionInfo)member;
			IReturnValueInfo returnType = functionInfo.getReturnType();
			if ( returnType != null ) {
				expDataType = returnType.getDataType();
			}
		}else if (member.getType() == 9) {
			IPropertyInfo property = (IPropertyInfo)member;
			expDataType = property.getDataType();
		}else if (member.getType() == 29){
			isEvent = true;
		}
		// && binds before ||, so this reads: no data type, or a scalar data type that is not
		// CLASS.
		if (expDataType == null || expDataType.isScalar() && !(expDataType == DataTypes.CLASS)){
			return null;
		}
		// return className datatype
		return context.findTypeInfo(expDataType.getDataTypeName());
	}

	private void reduce(){
		Token tok = peek();
		int ttype = tok.getType();
		if (ttype == CHR__RBRACK)
		{
			// subscript at the very end of the expression
			if (buffer.size() == size) {
				// For a:b[2] the ']' is the last token, so arraySubscript is set; the group [2] is
				// dropped, and then b and a are collected.
				arraySubscript = true;
			}
			reduce(CHR__LBRACK, CHR__RBRACK);
		} else if (ttype == CHR__RPAREN){
			reduce(CHR__LPAREN, CHR__RPAREN);
		} else if (isSymbolFragment(ttype)){
			reduceSymbol();
		}else{
			canConinue = false;
		}
	}

	/**
	 * Pops the closing token and everything up to its matching opening token, counting nesting
	 * levels; inner bracket tokens are dropped and all other tokens go to tokens. reduceSymbol
	 * then handles the token before the group, which is how a call name or a CAST in front of the
	 * parentheses is collected. If the buffer runs out first, reduceSymbol finds it empty and
	 * stops evaluation.
	 */
	private void reduce(int startType, int endType){
		if (isEmpty()){
			canConinue = false;
			return; 
		}
		int level = 0;
		Token lastTok = pop(); // should be endType
		if (lastTok.getType() == endType){
			level++;
		}else{
			canConinue = false;
			return;
		}
		while (level != 0 && hasNext()){
			Token tok = pop();
			int ttype = tok.getType();
			if (ttype == endType){
				level++;
			}else if (ttype == startType){
				level--;
			}else{
				tokens.push(tok);
			}				
		}
		reduceSymbol();
		tokens.clear();
	}

	// examine only first words of selected statement
	private void reduceSymbol(){
		if (isEmpty()){
			canConinue = false;
			return; 
		}
		Token lastTok = pop();
		if (isSymbolFragment(lastTok.getType())) 
		{
			symbNames.push(lastTok.getText());
		}
		else if (isCast(lastTok.getType()) && !tokens.isEmpty()) // cast(obj, type)
		{
			// For CAST(obj, type) the group contents are in tokens, and the cast's target type
			// name takes the place of the CAST token in the chain.
			String typeName = getCastTypeName();
			symbNames.push(typeName);
		}
		else
		{
			canConinue = false;
		}
		if (hasNext()){
			// The token left of each fragment is consumed here; any type other than CHR__COLON
			// ends the chain after this fragment.
			lastTok = pop();
			// fragments must be separated by '.'
			if (lastTok.getType() != CHR__COLON){
				canConinue = false;
			}
		}
	}

	/**
	 * tokens holds the bracket contents in reverse, so the last popped is the final argument, the
	 * cast type; surrounding double quotes are removed. Called only for a group that is not empty.
	 */
	private String getCastTypeName(){
	    int numOfPops = tokens.size();
	    // pop them all and take the last one - the type token
        Token token = null;
	    while (numOfPops-- != 0 ){
		token = tokens.pop();
	    }
		
	    // Just in case remove quotes from the type token.
		String typeName = token.getText().replaceAll("^\"|\"$","");
		return typeName;
	}

	private boolean isCast(int type){
		return type == CAST;
	}
	
	/**
	 * Every token type not listed here, such as an identifier, counts as a name fragment.
	 */
	private boolean isSymbolFragment(int type){
		switch (type) {
			case CHR__LPAREN:
			case CHR__RPAREN:
			case CHR__MULTIPLY:
			case CHR__PLUS:
			case CHR__MINUS:
			case CHR__DIVIDE:
			case CHR__LESS:
			case CHR__LESS__EQUAL:
			case CHR__EQUAL:
			case CHR__GREATER:
			case CHR__GREATER__EQUAL:
			case CHR__AT:
			case CHR__LBRACK:
			case CHR__RBRACK:
			case CHR__CARET:
			case CHR__AND:
			case CHR__LCURLY:
			case CHR__RCURLY:
			case CHR__TILDE:
			case CHR__PERCENT:
			case CHR__EXCLAMATION:
			case CHR__POUND:
			case CHR__SEMICOLON:
			case CHR__PIPE:
			case CAST:
			case COLON:
				return false;
            default: return true;
		}
	}
	
	/**
	 * True when token ends exactly where otherToken begins, with no characters between them.
	 */
	public static boolean isAdjacent(Token token,Token otherToken){
		return (token.getEndOffset()==otherToken.getOffset());
	}

	
	/**
	 * Returns false if the expression starts with THIS-OBJECT or SUPER and
	 * was not resolved further, so non-public members are accessible.
	 */
	public boolean isReference() {
		return reference;
	}

	/**
	 * Always returns null, so a first name the context cannot type leaves the expression
	 * unresolved.
	 */
	private ITypeInfo getStaticTypeInfo(String className) {
		// TODO: Implement here?
		return null;
	}

}
