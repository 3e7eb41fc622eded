/*
 * Produces data-aware completions in three steps. It first builds break-by proposals from the text
 * of data contexts on the context's stack, then adds the table structure category. When the
 * context names a table, it also offers the columns of the matching temp-table. Buffer names are
 * resolved to their table, through buffer declarations or method parameter nodes, before that
 * lookup. Each break-by or self-field proposal pushes a DataContext onto the context's shared
 * stack, and columns are pushed when addToStack is requested, so later steps see what was offered.
 */
package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.core.runtime.IDatabaseIndex;
import com.daltelin.core.runtime.IDatabaseTable;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.Symbol;
import com.daltelin.pdt.core.ast.analyze.DataConstraintPair;
import com.daltelin.pdt.core.ast.analyze.DataContext;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IStatement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.jface.text.BadLocationException;

/**
 * computes proposals for data aware content assist.
 * 
 */
public class DataWordCompletionComputer implements IContentAssistComputer
{
    @Override
    public int computeProposals(ContentAssistContext context, ProposalCategory category)
    {
        AssistancePreferences fetcher = context.getPreferenceFetcher();
        context.getContextWord();
        
        int count = 0;
        boolean canProceed = true;
        
        // All data-aware work, break-by proposals included, is skipped when the preference hides
        // it, and count then stays 0.
        if (fetcher.isHideDataAware() == false)
        {
            Set<DataConstraintPair> constraints = new LinkedHashSet<DataConstraintPair>(category.getConstraints());
            if (constraints.size() > 0)
        	{
	            for (DataConstraintPair dataConstraintPair: constraints)
        		{
            		DataContext[] consumersArray = dataConstraintPair.consumers;
	            	Set<DataContext> consumers = new LinkedHashSet<DataContext>();
	            	for (DataContext dataContext: consumersArray)
	        		{
            			consumers.add(dataContext);
	        		}
	            	
	                for (DataContext dataContext: consumers)
            		{
            		}
        		}
        	}

	    	// break by field must be last in list
	    	count  += handleBreakByField(null, context);
        }

        if (canProceed == false)
        	return count;

		// Table structure proposals are added whether or not any break-by proposals were found.
		context.addCategoryProposals(CompletionComputers.CATEGORY_TABLE_STRUCTURE, category);
        
        // Without a table name there is nothing to look up, so -1 is returned after the category
        // proposals.
        if (!context.isTableName())
        {
        	return -1;
        }
            
	        // count is -1 when handleBreakByField found no break by, and 0 when it found one with
	        // no readable source. In either case the temp-table search runs and its result
	        // replaces count. A positive count skips the search and is returned as is.
	        if (count <= 0 && !fetcher.isHideDataStructures())
	        {
            count = searchBuffersAndTempTables(context, context.getTableName(), context.getFieldName(), false);
	        }
    	
        return count;
    }

	/**
	 * Method to handle the break by fields
	 * @param dataConstraintPair - data in the pair
	 * @param context - the content assist context
	 */
	private int handleBreakByField(DataConstraintPair dataConstraintPair, ContentAssistContext context)
	{
    	boolean breakBy = true;
    	
		// without a pair, a break by must be found on the stack
		if (dataConstraintPair == null)
		{
			// A null pair means a statement-scope break by must be found on the stack; a non-null
			// pair already counts as one.
			breakBy = false;
		}
		
    	List<DataContext> sources = new ArrayList<DataContext>();
    	// The stack is cloned so that popping does not drain the context's own stack, which the
    	// pushes below write to.
    	Stack<DataContext> dataContexts = (Stack<DataContext>) context.getDataContexts().clone();
    	while(!dataContexts.isEmpty())
    	{
    		// Popping visits contexts from the top down, so sources, and then proposals, come in
    		// most-recent-first order.
    		DataContext dataContext = dataContexts.pop();
    		
    		// A type 20 context with statement scope enables the break by, while a type 20 context
    		// without it is collected as a source whose text is offered.
    		if ((breakBy == false) && (dataContext.getType() == 20) && (dataContext.isStatementScope()))
    		{
    			// valid break by
    			breakBy = true;
    		}
    		
    		if ((dataContext.getType() == 20) && (dataContext.isStatementScope() == false))
    		{
    			// valid source
    			sources.add(dataContext);
    		}

    	}
    	
    	// -1 means no break by applies, which is distinct from 0, meaning one was found but
    	// nothing was offered.
    	if (breakBy == false)
    	{
    		return -1;
    	}

    	int count = 0;
    	
    	List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();

    	// Every proposal replaces the same context word span.
    	int length = context.getContextWordLength();
    	int replaceStart = context.getContextWordStart();

    	for (DataContext dataContext: sources)
    	{
    		if (dataContext.getType() == 20)
    		{
                String data = null;
                int startOffset = dataContext.getStartOffset();
                int len = dataContext.getOffsetLength();
                
    	        try
				{
					// The text is read starting one character before the context's start offset,
					// for its recorded length. A BadLocationException leaves data null, and that
					// source is skipped.
					data = context.getDocument().get(startOffset - 1, len);
				}
				catch (BadLocationException exception)
				{
				}
				
				if (data != null)
				{
		    		ICompletionProposal proposal = new DataContextCompletionProposal(replaceStart, length, data, DataContextCompletionProposal.BREAKBY_FIELD);
		    		// This pushes onto the live stack, not the clone, so each offered text becomes
		    		// a new type 20 context.
		    		context.getDataContexts().push(new DataContext(20, 0, data));
		    		proposals.add(proposal);
		    		count++;
				}

    		}
    	}
    	
    	for (ICompletionProposal completionProposal: proposals)
    	{
    		context.addProposal(completionProposal);
    	}
        
        return count;
	}
	
    /**
     * Return sources as a set
     * @param dataContexts
     * @return Set
     */
    private Set<DataContext> getSourceContexts(DataContext[] dataContexts)
    {
    	// The LinkedHashSet drops duplicate contexts while keeping the array order.
    	Set<DataContext> sources = new LinkedHashSet<DataContext>();
    	for (DataContext dataContext: dataContexts)
		{
    		sources.add(dataContext);
		}
        
        return sources;
    }
    
	/**
	 * Special method to handle return values that are self (ourselves)
	 * @param dataConstraintPair - data in the pair
	 * @param context - the content assist context
	 * @return number of proposals added
	 */
	private int handleSelfField(DataConstraintPair dataConstraintPair, ContentAssistContext context)
	{
		Set<DataContext> sources = getSourceContexts(dataConstraintPair.sources);

    	List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();

    	int count = 0;
    	
    	for (DataContext dataContext: sources)
    	{
    		// Only type 260 sources that have values contribute. Each value that passes validMatch
    		// becomes a SELF_FIELD proposal and a type 260 context on the stack.
    		if (dataContext.getType() == 260)
    		{
    	        String[] values = dataContext.getValues();
    			if (values != null)
    			{
    		    	int length = context.getContextWordLength();
    		    	int replaceStart = context.getContextWordStart();
    				for (String value: values)
    				{
    			        if (context.validMatch(value))
    			        {
        		    		ICompletionProposal proposal = new DataContextCompletionProposal(replaceStart, length, value, DataContextCompletionProposal.SELF_FIELD);
        		    		context.getDataContexts().push(new DataContext(260, 0, value));
        		    		proposals.add(proposal);
        		    		count++;
    					}
    		    	} 
    			}
    		}
    	}
    	
    	for (ICompletionProposal completionProposal: proposals)
    	{
    		context.addProposal(completionProposal);
    	}

		return count;
	}
		
	/**
	 * Searchs for buffers or temp-tables
	 * @param tableName
	 * @return number of hits found
	 */
	private int searchBuffersAndTempTables(ContentAssistContext context, String tableName, String fieldName, boolean addToStack)
	{
    	if (context.getPreferenceFetcher().isHideDataStructures())
    	{
	        return -1;
    	}

		// -1 means no temp-table has that name; 0 means the table was found but no column matched
		// the field prefix.
		int count = -1;
		ICodeContainerInfo codeContainer = context.getCodeContainer();
		if (codeContainer != null)
		{
			// Each resolution starts with a fresh visited list.
			String bufferTableName = getBufferTable(context, tableName, new ArrayList<String>());
			if (bufferTableName != null)
			{
				for (IBufferInfo bufInfo: getBuffers(context))
				{
					// If the resolved name is itself a buffer's name, that buffer's table replaces
					// it. There is no break, so the last matching buffer wins.
					if (bufferTableName.equalsIgnoreCase(bufInfo.getName()))
						bufferTableName = bufInfo.getTableName();
				}
			}
			// When the name does not resolve through a buffer, the original table name is kept.
			if (bufferTableName != null)
				tableName = bufferTableName;

			for (ITempTableInfo tt: getTempTables(context))
			{
				String ttName = tt.getName();
				if ((ttName != null) && ttName.equalsIgnoreCase(tableName))
				{
					count = 0;
					IColumnInfo[] columns = tt.getColumns();
					// Columns are walked from last to first, so proposals are added in reverse
					// declaration order.
					for (int i = columns.length - 1; i >= 0; i--)
					{
						IColumnInfo col = columns[i];
						if (col.getName() != null)
						{
                            // This is a case-insensitive prefix match, so an empty field name
                            // matches every named column.
                            if (col.getName().toLowerCase().startsWith(fieldName.toLowerCase()) == true)
                            {
                                count++;

								if (addToStack)
								{
									addToStack(context, col);
								}

                                context.addProposal(new CodeProposal(context.getReplaceStart(), context.getReplaceLength(), col));
                            }
                        }
                    }
                }
            }
		}
        
        return count;
    }

    /**
     * recursive call to get to the table name back up the stack
     * @param context content assist context
     * @param tableName name of table to start
     * @param tables pre-determined set of tables that have already been visited
     * @return the real table or null if cannot be found
     */
	private String getBufferTable(ContentAssistContext context, String tableName, List<String> tables)
	{
		// Each name is recorded before it is looked up, and the contains check below then stops
		// recursion when buffers refer to each other in a cycle.
		tables.add(tableName);
		String bufferTableName = null;
		
		Symbol sym = context.getSymbol(tableName);
		// A symbol counts as a buffer if its kind is 6, or if its kind is 73 and its type is
		// "Buffer", ignoring case.
		boolean buffer = sym != null && ((sym.getKind() == 6) || ((sym.getKind() == 73) && ("Buffer".equalsIgnoreCase(sym.getType()))));
		if (buffer && sym.getContainingNode() != null)
		{
            IStatement stat = sym.getContainingNode().getContainingStatement();
			
            if (stat instanceof BufferDeclaration)
			{
                BufferDeclaration bufDecl = (BufferDeclaration)stat;
				
				if (bufDecl.getTableName() != null)
				{
					bufferTableName = bufDecl.getTableName().getName();
					// Recursion happens only for a name that has not been visited yet and that the
					// context also knows as a child symbol. Otherwise the declared table name is
					// returned.
					if (!tables.contains(bufferTableName) && context.getChildSymbol(bufferTableName) != null) {
						bufferTableName = this.getBufferTable(context, bufferTableName, tables);
					}
				}
			}
			else if(stat instanceof MethodDeclaration){//Method Parameter buffer
				// For a buffer parameter, the declaration node sits two parents above the symbol's
				// node. Its TABLE__NAME child holds an IDENTIFIER whose name is the table. This
				// branch does not recurse.
				IASTNode identifier=sym.getContainingNode().getParent();
				if(identifier!=null){
					IASTNode varDecl= identifier.getParent();
					if(varDecl !=null){
						IASTNode tableNameNode=varDecl.getChild(TABLE__NAME);
						if(tableNameNode!=null){
							bufferTableName = tableNameNode.getChild(IDENTIFIER).getName();
						}
					}
				}
				
			}
		}
		
		return bufferTableName;
	}

	/**
	 * Adds next hit to context stack
	 * @param context
	 * @param nextHit
	 */
	private void addToStack(ContentAssistContext context, Object nextHit)
	{
		// A hit of any other class pushes a type 0 context with an empty value.
		int type = 0;
		String value = "";

		if (nextHit instanceof IDatabaseTable){
			type = 50;
			value = ((IDatabaseTable)nextHit).getTable();
		}else if (nextHit instanceof IDatabaseField){
			type = 10;
			value = ((IDatabaseField)nextHit).toString();
		}else if (nextHit instanceof IColumnInfo)
		{
			type = 10;
			value = ((IColumnInfo)nextHit).getName();
		}else if (nextHit instanceof IDatabaseIndex){
			type = 170;
			value = ((IDatabaseIndex)nextHit).toString();
		}else if (nextHit instanceof IIndexInfo){
			type = 170;
			value = ((IIndexInfo)nextHit).toString();
		}
		
		context.getDataContexts().push(new DataContext(type, 0, value));
	}

    /**
     * Get a list of buffers defined in an Open Edge file
     * @return list of buffers, will not return null, empty array instead
     */
    private IBufferInfo[] getBuffers(ContentAssistContext context)
    {
        ICodeContainerInfo codeContainer = context.getCodeContainer();
        if (codeContainer == null)
        {
            return new IBufferInfo[0];
        }

        if (codeContainer instanceof ITypeInfo)
        {
            // Type containers use the getBuffers overload that takes true; other containers use
            // their plain list.
            return ((ITypeInfo)codeContainer).getBuffers(true);
        }
        
        return codeContainer.getBuffers();
    }

    /**
     * Get a list of temp-tables defined in an Open Edge file
     * @return list of temp-tables, will not return null, empty array instead
     */
    private ITempTableInfo[] getTempTables(ContentAssistContext context)
    {
        ICodeContainerInfo codeContainer = context.getCodeContainer();
        if (codeContainer == null)
        {
            // An empty array is returned rather than null, so callers can loop without a check.
            return new ITempTableInfo[0];
        }

        if (codeContainer instanceof ITypeInfo)
        {
            return ((ITypeInfo)codeContainer).getTempTables(true);
        }

        return codeContainer.getTempTables();
    }

}
