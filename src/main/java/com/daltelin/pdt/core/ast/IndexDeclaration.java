/*
 * Index declaration node that answers IIndex queries from its children: UNIQUE, PRIMARY and
 * WORD__INDEX children set the flags, and each INDEX__FIELD child becomes a column with a name and
 * a sort direction. The column list is built on first use and cached. The owning table is the
 * parent node.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IIndex;
import com.daltelin.pdt.core.ast.model.ITable;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

public final class IndexDeclaration extends AbstractDeclaration implements IIndex {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Built by getColumnList and assigned only once complete; volatile so other threads see the
	 * finished list.
	 */
	private volatile List<IndexColumn> columnList;
	public static class IndexColumn {
		
		private String name;
		/**
		 * Ascending by default; getColumnList sets it from the DESCENDING marker.
		 */
		private String asc = "ASCENDING";
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAsc() {
			return asc;
		}
		public void setAsc(String asc) {
			this.asc = asc;
		}
		public String toString() {
			return getName();
		}
	}

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		if (!visitor.preVisit(this)) 
			return;
		
		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
		visitor.postVisit(this);
	}

	//------------------------------------------------------------------
	//	IIndex methods
	//------------------------------------------------------------------
	public ITable getTable() {
		
		// The parent must be an ITable, or the cast throws ClassCastException.
		return (ITable) getParent();
	}

	public boolean isAbbreviated() {
		return false;
	}

	public boolean isActive() {
		return false;
	}

	public boolean isAscending() {
		return false;
	}

	public boolean isUnique() {

		if (getChild(UNIQUE) != null)
			return true;

		return false;
	}

	public boolean isPrimary() {
		if (getChild(PRIMARY) != null)
			return true;

		return false;
	}

	public boolean isWordIndex() {
		if (getChild(WORD__INDEX) != null)
			return true;

		return false;
	}

	public List getColumnList() {
		if (columnList == null) {
			List<IndexColumn> newColumnList = new ArrayList<>();
			for (IASTNode child = getFirstChild1(); child != null; child = child.getNextSibling1()) {
				if (child.getType() == INDEX__FIELD) {
					IndexColumn idxcol = new IndexColumn();
					IASTNode firstChild1 = child.getFirstChild1();
					// A DESCENDING child marks the column descending, otherwise it stays
					// ascending.
					String asc = (child.getChild(DESCENDING) != null) ? "DESCENDING" : "ASCENDING";
					idxcol.setAsc(asc);
					// Fields whose first child is not an Identifier are skipped, so the list can
					// be shorter than the number of INDEX__FIELD children.
					if (firstChild1 instanceof Identifier) {
						idxcol.name= ((Identifier) firstChild1).getName();
						newColumnList.add(idxcol);
					}
				}
			}
			// The field is set only after the loop ends, so readers never see a partly built list.
			columnList= newColumnList;
		}
		return columnList;
	}
	
	//------------------------------------------------------------------
	//	ISymbol methods
	//------------------------------------------------------------------
	public int getDeclarationType() 
	{ 
		return INDEX;
	}

	//------------------------------------------------------------------
	//	Misc methods
	//------------------------------------------------------------------
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getName());
		sb.append(' ');
		// Example: an index ix over fields a and b prints as "ix [a, b]", using List.toString and
		// IndexColumn.toString.
		sb.append(getColumnList());
		return sb.toString();
	}
}
