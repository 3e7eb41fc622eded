/*
 * Declaration node for a data-set. It reads its member tables from its FOR child, its relations
 * from DATA__RELATION children and its serialize options from option children. Table names under
 * FOR are resolved through the compilation unit's symbol table to the node two levels above the
 * symbol's containing node, falling back to the name node itself. Relations are built on the first
 * getRelations call and cached, and a serialize name is cached once found.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Defines a DATA-SET within the compilation unit.
 */
public class DatasetDeclaration extends AbstractDeclarationStatement
{
	/**
	 * Filled by getRelations on first use; volatile, so a list assigned by one thread is visible
	 * to others.
	 */
	private volatile List<Relation> relations = null;
	private static final long serialVersionUID = 1;
	/**
	 * Cached SERIALIZE-NAME value; null means either not yet looked up or not present.
	 */
	private String serializeName = null;

	/**
	 * A non-static inner class, so each Relation belongs to a dataset instance. createRelations
	 * sets its tables and columns after construction.
	 */
	public class Relation
	{
		private String name = "";
		private TemptableDeclaration table1;
		private TemptableDeclaration table2;
		private List relColumnList = new ArrayList();
		private IASTNode relationNode;
		/**
		 * Stays true for the no-argument constructor; createRelations passes whether its loop
		 * found a relation name.
		 */
		private boolean hasUserProvidedName = true; 

		public Relation()
		{
		}

		public Relation(IASTNode relationNode, boolean hasUserProvidedName)
		{
			this.relationNode = relationNode;
			// Takes the name from a first-level NAME child (144) when present; otherwise the
			// name stays empty.
			IASTNode nameNode = relationNode.getChildFirstLevel(IDENTIFIER);
			// The name is the text of the first identifier child's own first child. Without that
			// grandchild, the name stays empty rather than null.
			if (nameNode != null && nameNode.getFirstChild1() != null)
				this.name = nameNode.getFirstChild1().getText();
			this.hasUserProvidedName = hasUserProvidedName; 
		}
		public boolean hasUserProvidedName()
		{
			return this.hasUserProvidedName;
		}
		
		public IASTNode getRelationNode()
		{
			return this.relationNode; 
		}
		public String getName()
		{
			return this.name;
		}

		public TemptableDeclaration getTable1()
		{
			return this.table1;
		}

		public TemptableDeclaration getTable2()
		{
			return this.table2;
		}

		public List getRelationColumnList()
		{
			return this.relColumnList;
		}

		/**
		 * The recursive, nested and not-active tests each look only for a flag child directly
		 * under the relation node. They need a relation node, so on a Relation from the
		 * no-argument constructor they throw NullPointerException.
		 */
		public boolean isRecursive()
		{
			if (this.relationNode.getChildFirstLevel(RECURSIVE) != null)
				return true;
			else
				return false;
		}

		public boolean isNested()
		{
			if (this.relationNode.getChildFirstLevel(NESTED) != null)
				return true;
			else
				return false;
		}

		public boolean isNotActive()
		{
			if (this.relationNode.getChildFirstLevel(NOT__ACTIVE) != null)
				return true;
			else
				return false;
		}

	}

	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.ASTNode#accept(com.daltelin.pdt.core.ast.visitor.ASTVisitor)
	*/
	public void accept(ASTVisitor visitor)
	{
	  if (!visitor.done)
	  {
		  if (visitor.preVisit(this))
		  {
		      boolean visitChildren = visitor.visit(this);
			  if (!visitor.done && visitChildren)
			  {
			      acceptChildren(visitor, this);
			  }
			  visitor.postVisit(this);
		  }
	  }
	}

	/**
	 * Only the first FOR child is used; without one the result is an empty list.
	 */
	public List getTables()
	{
		List tables = new ArrayList();
		IASTNode child = getFirstChild1();
		while (child != null)
		{
			if (child.getType() == FOR)
			{
				tables = getForTables(child);
				break;
			}
			child = child.getNextSibling1();
		}
		return tables;
	}

	/**
	 * Each table-name child contributes either its resolved declaring node or, when resolution
	 * fails, the table-name node itself, so the list can mix both kinds.
	 */
	private List getForTables(IASTNode fNode)
	{
		List tables = new ArrayList();
		IASTNode child = fNode.getFirstChild1();
		while (child != null)
		{
			if (child.getType() == TABLE__NAME)
			{
				IASTNode table = child;
				String fname = ((TableName)table).getName();
				Symbol sym = this.getCompilationUnit().getSymbolTable().findSymbol(
						fname);
				IASTNode node = null;
				if (sym != null)
				{
					// Climbs two levels from the symbol's containing node and takes that
					// grandparent as the table. If the containing node or its parent is null, the
					// name node is kept.
					node = sym.getContainingNode();
					if (node != null)
					{
						node = node.getParent();
						if (node != null)
						{
							table = node.getParent();
						}
					}
				}
				tables.add(table);
			}
			child = child.getNextSibling1();
		}
		return tables;
	}

	public boolean isReferenceOnly()
	{
	IASTNode child = this.getChild(REFERENCE__ONLY); 
    if (child != null)
		    return true;
	    else
		    return false;
	}

	/**
	 * Built from the tree on the first call and reused afterwards, so later changes to the
	 * children are not reflected.
	 */
	public List<Relation> getRelations()
	{
		if (relations == null)
			relations = createRelations();
		return this.relations;
	}

	/**
	 * Returns a printable version of this node.
	 *
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(this.getName());
		sb.append(" FOR ");

		// Entries are printed by getName, and trim drops the trailing space. For example, a
		// data-set ds with tables a and b gives ds FOR a b, and one with no tables gives ds FOR.
		List tables = getTables();
		Iterator iter = tables.iterator();
		while (iter.hasNext())
		{
			IASTNode element = (IASTNode)iter.next();
			sb.append(element.getName());
			sb.append(" ");
		}
		return sb.toString().trim();
	}

	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IDeclaration#getDeclarationType()
	*/
	public int getDeclarationType()
	{
		return DATASET;
	}

	/**
	 * Unlike getTables, this returns the table names as written under the first FOR, without
	 * symbol resolution.
	 */
	public String[] getBufferNames()
	{
		List buffers = new ArrayList();
		IASTNode forNode = null;
		IASTNode child = this.getFirstChild1();
		while (child != null)
		{
			if (child.getType() == FOR)
			{
				forNode = child;
				break;
			}
			child = child.getNextSibling1();
		}
		// buffers are in the FOR
		if (forNode != null)
		{
			child = forNode.getFirstChild1();
			while (child != null)
			{
				if (child.getType() == TABLE__NAME)
				{
					IASTNode buffer = child;
					buffers.add(buffer.getName());
				}
				child = child.getNextSibling1();
			}
		}
		// Empty array when there is no FOR child.
		return (String[])buffers.toArray(new String[0]);
	}

	/**
	 * Reads each DATA__RELATION child's FOR tables, field list and name. Only relations whose FOR
	 * resolves to exactly two temp-table declarations are kept; any others are dropped without
	 * notice.
	 */
	private List<Relation> createRelations()
	{
		List<Relation> newRelations = new ArrayList<Relation>();
		IASTNode child = this.getFirstChild1();
		while (child != null)
		{
			if (child.getType() == DATA__RELATION)
			{
				String relationName = null;
				Object[] tables = null;
				List fieldList = new ArrayList();
				IASTNode child2 = child.getFirstChild1(); // could be FOR, relation fields or NAME
				while (child2 != null)
				{
					// relation over for buffers
					if (child2.getType() == FOR)
					{
						// A later FOR inside the same relation replaces the tables from an earlier
						// one.
						tables = getForTables(child2).toArray();

					} // relation fields
					else if (child2.getType() == RELATION__FIELDS)
					{
						// Names are assembled from identifier and dot tokens and emitted at each
						// comma or right parenthesis. For example, a , b . c ) gives a and b.c.
						// Text after the last separator is not added.
						StringBuilder fieldNameBuf = new StringBuilder();
						IASTNode child3 = child2.getFirstChild1();
						while (child3 != null)
						{
							if (child3.getType() == IDENTIFIER)
							{
								if (child3.getName() != null)
									fieldNameBuf.append(child3.getName());

							} // component of subscript
							else if (child3.getType() == CHR__DOT)
							{
								fieldNameBuf.append(".");

							} // end of field name
							else if (child3.getType() == CHR__COMMA
									|| child3.getType() == CHR__RPAREN)
							{
								fieldList.add(fieldNameBuf.toString());
								fieldNameBuf.setLength(0);
							}
							child3 = child3.getNextSibling1();
						}

					} // relation NAME (element)
					else if (child2.getType() == IDENTIFIER)
					{
						if (child2.getFirstChild1() != null)
							relationName = child2.getFirstChild1().getText();

					}
					child2 = child2.getNextSibling1();
				}
				if (tables != null && tables.length == 2
						&& tables[0] instanceof TemptableDeclaration
						&& tables[1] instanceof TemptableDeclaration)
				{
					// The constructor re-reads the name from the relation node. The flag records
					// whether the loop found an identifier with child text.
					Relation rel = new Relation(child, relationName != null);
					newRelations.add(rel);
					// the two tables and the columns of the relation
					rel.table1 = (TemptableDeclaration)tables[0];
					rel.table2 = (TemptableDeclaration)tables[1];
					rel.relColumnList = fieldList;
				}
			}
			// RELATION
			child = child.getNextSibling1();
		}

		return newRelations;
	}
    
    /**
     * @return value from the SERIALIZE-NAME option for this data-set or <code>null</code> if not present
     */
	public String getSerializeName()
	{
	    // When the option is absent the cache stays null, so the tree is searched again on each
	    // call. Once found, the value is returned without another search.
	    if (serializeName == null)
	    {
	        serializeName = retrieveSerializeName(); 
	        if (serializeName != null)
	        {
	            return serializeName; 
	        }
	    }
	    return serializeName;
	}
	
	private String retrieveSerializeName()
	{
	    IASTNode child = getChild(SERIALIZE__NAME); 
	    if (child != null)
	    {
	        IASTNode nextSibling1 = child.getNextSibling1();
	        // The value must be the quoted string immediately after the option keyword; otherwise
	        // the result is null.
	        if (nextSibling1 != null && nextSibling1.getType() == QUOTED__STRING)
	        {
	            String value = nextSibling1.getText();
	            if (value != null && value.trim().length() > 0)
	            {
	                // Drops the first and last characters, the quotes, so "cust" becomes cust.
	                value = value.substring(1, value.length() - 1);
	                return value;
	            }
	        }
	    }
	    return null;
	}
    
	/**
	 * @return <code>true</code> if data-set has SERIALIZE-HIDDEN option specified in its definition
	 */
	public boolean isSerializeHidden()
	{
	    IASTNode child = this.getChild(SERIALIZE__HIDDEN);
	    if (child != null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	    
	}
}
