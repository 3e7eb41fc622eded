/*
 * ANTLR hidden-stream token that also implements IASTToken. It records the include token it came
 * from, an attached preprocessor token, and whether it lies in an inactive preprocessor region.
 * The start offset is stored in the ANTLR column field, and the length is the text length. File
 * names are not kept: both setters ignore their argument and both getters return null.
 */
package com.daltelin.pdt.core.ast;

import antlr.CommonHiddenStreamToken;

import com.daltelin.pdt.core.ast.model.IASTToken;

public class ProgressHiddenStreamToken extends CommonHiddenStreamToken implements IASTToken
{
	private IASTToken includeToken = null;
	private IASTToken ppToken = null;
	private boolean ppInactive;
	
	public ProgressHiddenStreamToken()
	{
		super();
	}

	public ProgressHiddenStreamToken(String txt)
	{
		super(txt);
	}

	public ProgressHiddenStreamToken(int t, String txt)
	{
		super(t, txt);
	}

	public void setTokenStart(int tokenStart)
	{
		// The start is stored in the column slot, so setColumn and setTokenStart write the same
		// value.
		super.setColumn(tokenStart);
	}
	
	public void setText(String text)
	{
		super.setText(text);
	}
	
	public IASTToken getIncludeToken()
	{
		return this.includeToken;
	}
	public void setIncludeToken(IASTToken token)
	{
		this.includeToken = token;
	}
	
	public String getFilename()
	{
		return null;
	}
	
	public void setFilename(String fileName) {
	}
	
	public String getRelativeName() {
		return null;
	}
	
	public void setRelativeName(String relativeName) {
	}
	
	public IASTToken getHiddenNext()
	{
		// The casts require neighbouring hidden tokens to be of this class; any other token type
		// causes a ClassCastException.
		return (ProgressHiddenStreamToken) getHiddenAfter();
	}
	
	public IASTToken getHiddenPrevious()
	{
		return (ProgressHiddenStreamToken) getHiddenBefore();
	}
		
	public int getTokenStart()
	{
		return this.getColumn();
	}

	public String getFileName()
	{
		return this.getFilename();
	}
	
	public int getTokenLength()
	{
		// Null text counts as length 0.
		if (this.text == null)
		{
			return 0;
		}
		
		return this.text.length();
	}
	
	public boolean isTokenInMainFile()
	{
		// A token with no include token is treated as belonging to the main file.
		if (this.includeToken == null)
		{
			return true;
		}
		
		return false;
	}
	
	public IASTToken getPPToken()
	{
		return this.ppToken;
	}
	
	public void setPPToken(IASTToken token)
	{
		this.ppToken = token;
	}
	
	public boolean isPPToken()
	{
		// True as soon as any preprocessor token is attached.
		if (this.ppToken != null)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isPPInactive()
	{
		return ppInactive;
	}
	
	public void setPPInactive(boolean inactive)
	{
		ppInactive = inactive;
	}
}
