package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.core.runtime.IDatabaseIndex;
import com.daltelin.core.runtime.IDatabaseTable;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.model.IIndex;
import com.daltelin.pdt.core.ast.model.ITable;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a temp table declaration.
 */
public class TemptableDeclaration extends AbstractDeclarationStatement implements ITable { 

	private static final long serialVersionUID = 1L;
	
	public static final String EMPTY_STRING = "";

	/**
	 * Guards publication of the lazily built column and index collections so that concurrent first
	 * callers install only one set.
	 */
	private Object lock = new Object();
	
	// columns and index are set lazily. any access must be preceded by an null check and
    // a call to create columns/index if not set
    private Map<String, IField> columns = null;
    private List<IField> columnList = null;
    // list of table indexes
    private List<IIndex> indexList = null;
    // resolved fields (e.g. like field is replaced by a concrete column)
	private List<IField> resolvedColumns = null;
	// resolved indexes
	private List<IIndex> resolvedIndexes = null;
    // lazily initialized on request
    private volatile List<String> useIndexes = null;
    
    private String tableName = null;
    private String serializeName = null;
    private String xmlNodeName = null;
    
	public void accept(ASTVisitor visitor) {
		if (!visitor.done) {
			if (!visitor.preVisit(this)) {
				return;
			}
			boolean visitChildren = visitor.visit(this);
			if (!visitor.done && visitChildren) {
				acceptChildren(visitor, this);
			}
			visitor.postVisit(this);
		}
	}
	
	/**
	 * get the name of the table
	 */
	public String getTableName() {

		// The result is cached after the first lookup; if no identifier child exists the field
		// stays null and the sibling walk repeats on every call.
		if (tableName == null) {
			// get child Identifier.
			IASTNode child = getFirstChild1();
			// Walks the direct children until the node of type 144, whose first child carries the
			// table name text.
			while (child != null && child.getType() != IDENTIFIER) {
				child = child.getNextSibling1();
			}
			if (child != null){	
				child = child.getFirstChild1();
				tableName = child.getText();
			}
		}
		return tableName;
	}
	
	/**
	 * 
	 * @return the serialize name associated with this temptable declaration
	 */
	public String getSerializeName(){
		if(serializeName == null){
			// A null result is not cached, so a table without this option rescans its children on
			// every call.
			serializeName = retrieveNodeName(SERIALIZE__NAME) ;
			if(serializeName != null)return serializeName ;
		}
		return serializeName;
	}
	
	/**
	 * 
	 * @return the XML nodename associated with this temptable declaration
	 */
	public String getXmlNodeName(){
		if(xmlNodeName == null){
			xmlNodeName = retrieveNodeName(XML__NODE__NAME) ;
			if(xmlNodeName != null)return xmlNodeName ;
		}
		return xmlNodeName;
	}
	
	
	/**
	 * Scans only the options that precede the first field declaration and returns the text of the
	 * node of type 49 that directly follows the option keyword, with its first and last characters
	 * removed.
	 */
	private String retrieveNodeName(int nodeType){
		IASTNode child = getFirstChild1();
		IASTNode requiredNode = null ;
		while (child != null) {
			if (child.getType() == nodeType) {
				requiredNode = child ;
				break ;
			}
			child = child.getNextSibling1() ;
			// Stops at the first field declaration, so an option node placed after any field is
			// never found.
			if(child instanceof FieldDeclaration){
				break ;
			}
		}
		if(requiredNode != null){
			IASTNode siblingNode = requiredNode.getNextSibling1();
			if(siblingNode != null && siblingNode.getType() == QUOTED__STRING){
				String value = siblingNode.getText();
				if(value != null && value.trim().length() > 0){
					// Assumes the value is wrapped in one quote character on each side, e.g.
					// "'ns'" becomes "ns"; a one-character value would make substring throw.
					value = value.substring(1,value.length() -1); // strip off quoted characters
					return value ;
				}
		}
	}
    return null ;	
  }
	
	/**
	 * Get a IField object by column name
	 * 
	 * @param colname - column name
	 * @return IField object referencing this column. If no matching column exists,
	 * 		   null is returned.
	 */
	public IField getColumn(String colName) {
		if (colName == null)
			return null;
		
		// create columns if they have not already been created
		if (columns == null) {
			createColumns();
		}
		
		// Keys are stored lower-cased in createColumns, so the lookup ignores case.
		return columns.get(colName.toLowerCase());
	}
	
	/**
	 * Is this declaration part of a REFERENCE-ONLY definition
	 * 
	 * @return true if this definition is part of a REFERENCE-ONLY definition
	 */
	public boolean isReferenceOnly() {
		IASTNode refNode = getChild(REFERENCE__ONLY);
		if (refNode != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * Get all columns
	 * 
	 * @return list of IField object referencing all columns in the table. If no
	 * 		   columns are present an empty list is returned.
	 */
	public List<IField> getColumns() {
		// create columns if they have not already been created
		if (columnList == null) {
			createColumns();
		}   
		
		// Callers get a read-only view; the underlying list can still be swapped by resolveTable.
		return Collections.unmodifiableList(columnList);
	}

	public List<IField> getResolvedColumns() {
		// create columns if they have not already been created
		if (resolvedColumns == null) {
			createColumns();
		}   
		return Collections.unmodifiableList(resolvedColumns);
	}

	/**
	 * Get all indexes
	 * @return a list of IIndex object referencing all the indexes in the table. if no
	 *         indexes are present an empty list is returned
	 */
	 public List<IIndex> getIndexes() {
		// create indexes if they have not already been created
		if(indexList == null) {
			createIndexes();
		}
		return Collections.unmodifiableList(indexList);
	}

	 public List<IIndex> getResolvedIndexes() {
		 // create indexes if they have not already been created
		 if(resolvedIndexes == null) {
			 createIndexes();
		 }
		 return Collections.unmodifiableList(resolvedIndexes);
	 }

	/**
	 * Get the names of all indexes present in USE-INDEX expression at end of 
	 * temp-table definition 
	 * @return a list of index names present in USE-INDEX expression; empty
	 * 		   if USE-INDEX expression is not present
	 */
	public List<String> getUseIndexes() {
		// Two threads may both build the list; either result is equivalent, and the volatile write
		// publishes a fully built list.
		if (useIndexes == null) {
			List<String> newIndexList = new ArrayList<String>();
			// loop to collect the index names
			IASTNode child = this.getFirstChild1();
			while (child != null) {
				if (child.getType() == USE__INDEX) {
					newIndexList.add(child.getName());
				}
				child = child.getNextSibling1();
			}
			
			// Swap implies happens before in the memory model
			useIndexes = newIndexList;
		}
		
		return Collections.unmodifiableList(useIndexes);
	}
	
	public String toString() {
		return getTableName();
	}
	
	/**
	 * declaration type
	 */
	public int getDeclarationType() {
		return TEMP__TABLE;
	}

	public String getBeforeTable() {
		String beforeTabname = null;
		IASTNode beforeTableNode = getChild(BEFORE__TABLE);
		if (beforeTableNode != null) {
			// The return value of this call is discarded.
			beforeTableNode.getNumberOfChildren();
			IASTNode beforeTabnameNode = beforeTableNode.getNextSibling1();
			if (beforeTabnameNode != null) {
				IASTNode beforeTabnameIdentifier = beforeTabnameNode.getFirstChild1();
				// A name node without an identifier child carries the name in its own text.
				if (beforeTabnameIdentifier == null) {
					return beforeTabnameNode.getText();
				}
				beforeTabname = beforeTabnameIdentifier.getText();
			}
		}
		return beforeTabname;
	}

	public String getLikeTable() {
		String likeTable = null;
		
		// first check to see if LIKE is used
		IASTNode likeTableNode = getChild(TABLE__NAME);
		// A TableName child is read through the SchemaReference cast, which relies on TableName
		// being a SchemaReference.
		if (likeTableNode instanceof TableName) {
			likeTable = ((SchemaReference)likeTableNode).getName();
		}
		
		// Falls back to the text of the node following the keyword of type 277 when no TableName
		// child of type 184 names the table.
		if (likeTable == null) {
			// otherwise take the table name that follows the keyword node
			IASTNode likeKeyword = getChild(LIKE);
			if (likeKeyword != null) {
				IASTNode tblName = likeKeyword.getNextSibling1();
				if (tblName != null)
					likeTable = tblName.getText();
			}
		}
		
		return likeTable;
	}
	
	public String getDescription() { 
		return null; 
	}

	public boolean isHidden() { 
		return false; 
	}

	public String getNameSpaceURI(){
		IASTNode ns = getChildFirstLevel(NAMESPACE__URI);
		if(ns != null){
			ns = ns.getNextSibling1();
			if ( ns!= null){
				return ns.getText();
			} else
				return null;
		}
		return null;
	}

	public String getNameSpacePrefix(){
		IASTNode ns = getChildFirstLevel(NAMESPACE__PREFIX);
		if(ns != null){
			ns = ns.getNextSibling1();
			if ( ns!= null){
				return ns.getText();
			} else
				return null;
		}
		return null;
	}

	/**
	 * populate the columnList, index and columns (map) objects   
	 */
	@SuppressWarnings("unchecked")
	private void createColumns() {
		// The maps are built outside the lock; only installation is synchronized, and a losing
		// thread discards its copy.
		@SuppressWarnings("rawtypes")
		Map<String, IField> newColumns = new HashMap();
		List<IField> newColumnList = new ArrayList<IField>();
		
		for (IASTNode child = this.getFirstChild1(); child != null; 
			 child = child.getNextSibling1()) {
			if (child.getType() == FIELD__DECLARATION) {
				newColumns.put(child.getName().toLowerCase(), (IField)child);
				newColumnList.add((IField)child);
			}
		}
		
		synchronized (lock) {
			// Another thread may have installed the columns while this one was scanning; the first
			// installed set wins.
			if (columns != null) {
				return;
			}
			
			// remember fields
			this.columns = newColumns;
			this.columnList = newColumnList;
			// The resolved list starts as a copy of the declared columns so that resolveTable can
			// extend it without changing columnList.
			this.resolvedColumns = new ArrayList<IField>(columnList);
		}
	}
	
	/**
	 * create the index declaration list   
	 */
	private void createIndexes() {
		List<IIndex> newIndexList = new ArrayList<IIndex>();
		
		for (IASTNode child = this.getFirstChild1(); child != null; 
			 child = child.getNextSibling1()) {
			if (child.getType() == INDEX__DECLARATION) {
				// Every child of type 148 is assumed to be an IndexDeclaration; any other class
				// here would throw ClassCastException.
				IndexDeclaration idx = (IndexDeclaration)child;
				newIndexList.add(idx);
			}
		}
		
		synchronized (lock) {
			if (indexList != null) {
				return;
			}
			
			this.indexList = newIndexList;
			this.resolvedIndexes  = new ArrayList<IIndex>(indexList);
		}
	}

	/**
	 * Fields are resolved before the table, so LIKE fields take their types while resolvedColumns
	 * still holds only the declared columns.
	 */
	public void resolve(TemptableResolver resolver) {
		resolveFields(resolver);
		resolveTable(resolver);
	}

    /**
     * Resolve all the field name and dbfields if this declaration is with LIKE clause
     * @param resolver
     */
	private void resolveFields(TemptableResolver resolver) {
		List<IField> declaredFields = getColumns(); // declared fields
		Map<String, FieldDeclaration> fieldMap = new HashMap<String, FieldDeclaration>(); // map containing declared fields

		for(IField field : declaredFields) {
			if(field instanceof FieldDeclaration) {
				FieldDeclaration fieldDeclaration = (FieldDeclaration) field;
				String likeFieldName = fieldDeclaration.getLike(); // get the LIKE clause of the declared field

				if(likeFieldName != null) {
					if(likeFieldName.contains(".")) { // LIKE field is qualified

						// Splits on the last dot, so "db.cust.name" gives table "db.cust" and
						// field "name".
						int lastDot = likeFieldName.lastIndexOf('.');
						String tableName = likeFieldName.substring(0, lastDot); // table based on whom declared field is created
						String fieldName = likeFieldName.substring(lastDot + 1); // actual field which in table based on whom declared field is created   

						// A temp-table known to the resolver takes precedence over a database
						// table of the same name.
						TemptableDeclaration likeTable = resolver.getResolvedTable(tableName); // find in like table is declared using temp-table or define temp-table or in shared temp-table
						if(likeTable != null) { // like table declared in ABL itself
							IField matchingField = null;
							for(IField likeTableField : likeTable.getResolvedColumns()) { // find in table field
								if(fieldName.equalsIgnoreCase(likeTableField.getName())) {
									matchingField = likeTableField;
									break;
								}
							}

							if(matchingField != null) {
								if(matchingField instanceof FieldDeclaration) {
									FieldDeclaration matchingFieldDeclaration = (FieldDeclaration) matchingField;
									fieldDeclaration.setResolvedTypeName(matchingFieldDeclaration.getResolvedTypeName());
									fieldDeclaration.setResolvedExtent(matchingFieldDeclaration.getResolvedExtent());
								} else if(matchingField instanceof DatabaseColumn) {
									DatabaseColumn matchingDbColum = (DatabaseColumn) matchingField;
									fieldDeclaration.setResolvedTypeName(matchingDbColum.getDataTypeName());
									fieldDeclaration.setResolvedExtent(matchingField.getExtent());
								}
							}
						} else { // like table external table
							IDatabaseTable dbTable = resolver.getMatchingDBTable(tableName); // find the table in database
							if(dbTable != null) {
								IDatabaseField matchingDBField = null;
								for(IDatabaseField dbField : dbTable.getFields()) { // iterate fields of the database table
									// An exact match wins; otherwise an abbreviated name such as
									// "nam" resolves to the first field starting with it.
									if(fieldName.equalsIgnoreCase(dbField.getField())) { // if exact match is found 
										matchingDBField = dbField; // found
										break;
									}
									if(matchingDBField == null
											&& dbField.getField().toLowerCase().startsWith(fieldName.toLowerCase())) { // if field starts with like field name
										matchingDBField = dbField; // first prefix match, kept unless an exact match follows
									}
								}

								if(matchingDBField != null) {
									fieldDeclaration.setResolvedTypeName(matchingDBField.getDataType().getABLName(true));
									fieldDeclaration.setResolvedExtent(matchingDBField.getExtent());
								}
							}
						}
					} else { // like field is in ABL itself
						// The map is keyed by exact, case-sensitive name and holds only fields
						// declared before this one, so a forward reference falls through to the
						// database lookup.
						FieldDeclaration likeField = fieldMap.get(likeFieldName);
						if(likeField != null) { // like field declared earlier in this table
							fieldDeclaration.setResolvedTypeName(likeField.getResolvedTypeName());
							fieldDeclaration.setResolvedExtent(likeField.getResolvedExtent());
						} else { // unqualified field is in database
							IDatabaseField dbField = resolver.getDatabaseField(likeFieldName);
							if(dbField != null) { // found single matching field in database 
								fieldDeclaration.setResolvedTypeName(dbField.getDataType().getABLName(true));
								fieldDeclaration.setResolvedExtent(dbField.getExtent());
							}
						}
					}
				}
				
				fieldMap.put(field.getName(), fieldDeclaration);
			}
		}
	}
	
	/**
	 * Resolve temp-table declared using LIKE clause. This is done to resolve temp-table available as regular schema file.
	 * Nested temp-tables are supported.
	 * @param resolver
	 */
	private void resolveTable(TemptableResolver resolver) {		
		// Makes sure both resolved lists exist even when resolveFields did not build the indexes.
		if(resolvedColumns == null) {
			createColumns();
		}
		
		if(resolvedIndexes == null) {
			createIndexes();
		}

		String likeTableName = getLikeTable(); // check if temp-table is crated by using LIKE keyword

		if(likeTableName == null) { // temp-table is not defined LIKE another table
			return;
		}

		// New lists are built and assigned at the end, so readers never see a list that is still
		// growing; this assignment is made outside the lock.
		List<IField> newResolvedColumns = new ArrayList<IField>(resolvedColumns); // temp list to hold new fields inherited from like table
		List<IIndex> newResolvedIndexes = new ArrayList<IIndex>(resolvedIndexes); // temp list to hold new indexes inherited from like table

		TemptableDeclaration likeTable = resolver.getResolvedTable(likeTableName); // check if table is another temp-table
		if(likeTable != null) { // If table is another temp-table
			// The other table's resolved columns are used, so a chain of LIKE tables picks up
			// inherited columns if the other table was resolved first.
			for(IField field : likeTable.getResolvedColumns()) { // add all columns of like table
				newResolvedColumns.add(field);
			}

			for(IIndex index : likeTable.getResolvedIndexes()) { // add all indexes of like table
				newResolvedIndexes.add(index);
			}
		} else { // database table or view
			IDatabaseTable dbTable = resolver.getMatchingDBTable(likeTableName); // find the database table
			if(dbTable != null) {
				List<IDatabaseField> fields = dbTable.getFields(); // get fields
				List<IDatabaseIndex> indexes = dbTable.getIndexes(); // get indexes

				for(IDatabaseField field : fields) { // loop through all fields
					// Database fields and indexes are wrapped with this table as owner so they can
					// be returned as IField and IIndex.
					newResolvedColumns.add(new DatabaseColumn(field, this)); // create a custom DatabaseColumn object which implements IField interface 
				}

				for(IDatabaseIndex index : indexes) { // loop through all indexes
					newResolvedIndexes.add(new DatabaseIndex(index, this)); // create a custom DatabaseIndex object which implements IIndex interface
				}
			}
		}

		resolvedColumns = newResolvedColumns;
		resolvedIndexes = newResolvedIndexes;
	}	
}
