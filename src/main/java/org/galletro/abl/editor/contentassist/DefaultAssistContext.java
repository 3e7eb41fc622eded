/*
 * Implements IABLContentAssistContext with a data context stack that is new and empty on each
 * call, so nothing pushed onto it is kept.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.pdt.core.ast.analyze.DataContext;

import java.util.Stack;

public class DefaultAssistContext implements IABLContentAssistContext {

	public Stack<DataContext> getDataContexts()  {
		return new Stack<DataContext>();
	}
}
